package com.brisato.lib.vr;

/**
 * Stand-in for the licence server that the VR runtime asks. It always refuses: a non-zero status,
 * no plugin ids and no SDK-key mode.
 */
public class NVRLicenceServer {
    public static final int STATUS_REFUSED = 1;

    public static int verify(String packageName) {
        return STATUS_REFUSED;
    }

    public static String getPluginIds(String packageName) {
        return null;
    }

    public static boolean isVerifySDKKeyMode(String packageName) {
        return false;
    }
}
