/*
 * Holds process-wide static version values that any caller may read or overwrite; getNVRLibVersion
 * ignores its context and returns the SDK version number as a decimal string.
 */
package com.brisato.lib.vr;

import android.content.Context;

/**
 * Versions of the VR runtime and of this jar.
 */
public class BrisatoVRApi {
    public static boolean isOculusOsEnv = false;
    public static int NVR_SDK_VERSION = 223;
    public static String NVR_JAR_VERSION = "2.0.1";
    public static String NVR_JAR_RELEASE_DATE = "20200929";
    public static String NVR_JAR_RELEASE_SVN = "0";

    public static String getNVRLibVersion(Context context) {
        return String.valueOf(NVR_SDK_VERSION);
    }
}
