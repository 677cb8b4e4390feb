package com.brisato.lib.vr;

/**
 * Stand-in for the native VR runtime (not rebuilt), which hands the VR service the headset's packed
 * platform array. Here the host gives it in the system property "nvr.platform", as comma-separated
 * longs; unset, there is none.
 */
public class NVRNativeRuntime {
    public static final String PLATFORM_PROPERTY = "nvr.platform";

    public static long[] getPlatformArray() {
        String value = BrisatoVR.getSystemProperty(PLATFORM_PROPERTY, null);
        if (value == null) {
            return null;
        }
        String[] fields = value.split(",");
        long[] array = new long[fields.length];
        for (int i = 0; i < fields.length; i++) {
            array[i] = Long.parseLong(fields[i].trim());
        }
        return array;
    }
}
