/*
 * Static logging helpers that compare the configured level with each call's Android priority
 * before writing under LOG_TAG.
 */
package com.brisato.lib.vr;

import android.util.Log;

/**
 * SDK log under one tag. The level follows android.util.Log's priorities; messages below it are
 * dropped.
 */
public class NVRLog {
    public static String LOG_TAG = "NVR";
    public static boolean DEBUG = false;
    /**
     * Defaults to VERBOSE, so all three helpers log until setLogLev raises it; e.g. Log.INFO
     * silences only v, and Log.ERROR silences v and i.
     */
    private static int logLev = Log.VERBOSE;

    public static void setLogLev(int level) {
        logLev = level;
    }

    public static void v(String msg) {
        if (logLev <= Log.VERBOSE) Log.v(LOG_TAG, msg);
    }

    public static void i(String msg) {
        if (logLev <= Log.INFO) Log.i(LOG_TAG, msg);
    }

    public static void e(String msg) {
        if (logLev <= Log.ERROR) Log.e(LOG_TAG, msg);
    }
}
