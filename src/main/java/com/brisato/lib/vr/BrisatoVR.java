package com.brisato.lib.vr;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.IBrisatoVRManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.Image;
import android.os.Bundle;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.brisato.lib.vr.verify.BrisatoPluginManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Entry points of the SDK: logging, settings, meta-data and the VR service of the current activity.
 */
public class BrisatoVR {
    public static String JID = "0";
    /**
     * Application meta-data naming the plugins the app declares, as comma-separated names of
     * BrisatoPluginManager.PLUGIN_NAME_ARRAY.
     */
    public static final String META_PLUGINS = "BRISATO_PLUGINS";
    private static final String PREFS_NAME = "brisato_vr";

    private static BrisatoVRService sBrisatoVRService;
    private static Bundle sMetaData;

    public static void logDebug(String msg) {
        Log.d(NVRLog.LOG_TAG, msg);
    }

    public static void logError(String msg) {
        Log.e(NVRLog.LOG_TAG, msg);
    }

    /**
     * Releases the VR service, its sensor, the plugin state and the meta-data cache of an earlier
     * activity.
     */
    public static void clearBeforeInit() {
        destroyBrisatoVRService();
        BrisatoPluginManager.clear();
        sMetaData = null;
    }

    public static void savaDataForKey(String key, String value) {
        Application app = ActivityThread.currentApplication();
        if (app != null) {
            app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
        }
    }

    public static String getSystemProperty(String key, String defaultValue) {
        try {
            String value = SystemProperties.get(key);
            return TextUtils.isEmpty(value) ? defaultValue : value;
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public static BrisatoVRService getBrisatoVRService(Activity activity) {
        return getBrisatoVRService(activity, 0);
    }

    /**
     * One service per activity: the first call creates it for the engine type, later calls for the
     * same activity return it.
     */
    public static synchronized BrisatoVRService getBrisatoVRService(Activity activity, int engineType) {
        if (sBrisatoVRService == null || sBrisatoVRService.getActivity() != activity) {
            sBrisatoVRService = new BrisatoVRService(activity, engineType);
        }
        return sBrisatoVRService;
    }

    public static void initBrisatoVRServiceForUnity(Activity activity) {
        getBrisatoVRService(activity, 3);
    }

    public static BrisatoVRService getUsingBrisatoVRServiceGL() {
        return sBrisatoVRService;
    }

    /**
     * Releases the service with its sensor, since the activities destroy the service first.
     */
    public static synchronized void destroyBrisatoVRService() {
        if (sBrisatoVRService != null) {
            sBrisatoVRService.destroy();
        }
        sBrisatoVRService = null;
    }

    public static void destroyNVRSensor() {
        if (sBrisatoVRService != null) {
            sBrisatoVRService.destroySensor();
        }
    }

    /**
     * Turns the activity's VR mode on or off where the system offers it; a refusal is only logged.
     */
    public static void setVrMode(Activity activity, boolean enabled) {
        try {
            activity.setVrModeEnabled(enabled, new ComponentName(activity.getPackageName(),
                    "com.brisato.lib.vr.listener.NVRVrListener"));
        } catch (Exception e) {
            logError("setVrMode " + enabled + " failed, " + e);
        }
    }

    /**
     * Appends this package's VR listener to the secure setting enabled_vr_listeners; a setting never
     * written starts with the listener alone.
     */
    public static void enableVrSetting(Activity activity) {
        try {
            String key = "enabled_vr_listeners";
            ComponentName cn = new ComponentName(activity.getPackageName(), "com.brisato.lib.vr.listener.NVRVrListener");
            String val = Settings.Secure.getString(activity.getContentResolver(), key);
            if (val == null || !val.contains(cn.flattenToShortString())) {
                Settings.Secure.putString(activity.getContentResolver(), key, val == null ? cn.flattenToString() : val + ":" + cn.flattenToString());
            }
        } catch (Exception e) {
            logDebug("enableVrSetting fail!" + e.getLocalizedMessage());
        }
    }

    public static void initMetaData(Context context) {
        if (context == null) {
            return;
        }
        try {
            sMetaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            sMetaData = null;
        }
        if (sMetaData != null && sMetaData.get(META_PLUGINS) != null) {
            for (String name : String.valueOf(sMetaData.get(META_PLUGINS)).split(",")) {
                BrisatoPluginManager.getInstance().addDeclaredPluginId(name.trim());
            }
        }
    }

    /**
     * The meta-data value of the current activity, else of the application; null when absent.
     */
    public static String getMetaData(Context context, String key) {
        try {
            PackageManager pm = context.getPackageManager();
            if (context instanceof Activity) {
                Bundle activityData = pm.getActivityInfo(((Activity) context).getComponentName(),
                        PackageManager.GET_META_DATA).metaData;
                if (activityData != null && activityData.get(key) != null) {
                    return String.valueOf(activityData.get(key));
                }
            }
            if (sMetaData == null) {
                initMetaData(context);
            }
        } catch (Exception e) {
            logError("getMetaData " + key + " failed, " + e);
        }
        return applicationMetaData(key);
    }

    private static String applicationMetaData(String key) {
        return sMetaData == null || sMetaData.get(key) == null ? null : String.valueOf(sMetaData.get(key));
    }

    /**
     * Parses key=value lines; blank lines and # comments are skipped. Empty when the file is
     * missing.
     */
    public static HashMap<String, String> readConfigData(String path) {
        HashMap<String, String> map = new HashMap<String, String>();
        File file = new File(path);
        if (!file.exists()) {
            return map;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                int index = line.indexOf('=');
                if (line.isEmpty() || line.startsWith("#") || index <= 0) {
                    continue;
                }
                map.put(line.substring(0, index).trim(), line.substring(index + 1).trim());
            }
        } catch (IOException e) {
            logError("readConfigData " + path + " failed, " + e.getLocalizedMessage());
        }
        return map;
    }

    public static int getSdkVersion() {
        return BrisatoVRApi.NVR_SDK_VERSION;
    }

    /**
     * YUV_420_888 to NV21: the Y plane, then V and U interleaved, honouring row and pixel strides.
     */
    public static byte[] YUV420toNV21(Image image) {
        int width = image.getWidth();
        int height = image.getHeight();
        Image.Plane[] planes = image.getPlanes();
        byte[] nv21 = new byte[width * height * 3 / 2];
        int pos = 0;
        ByteBuffer y = planes[0].getBuffer();
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                nv21[pos++] = y.get(row * planes[0].getRowStride() + col * planes[0].getPixelStride());
            }
        }
        ByteBuffer u = planes[1].getBuffer();
        ByteBuffer v = planes[2].getBuffer();
        for (int row = 0; row < height / 2; row++) {
            for (int col = 0; col < width / 2; col++) {
                nv21[pos++] = v.get(row * planes[2].getRowStride() + col * planes[2].getPixelStride());
                nv21[pos++] = u.get(row * planes[1].getRowStride() + col * planes[1].getPixelStride());
            }
        }
        return nv21;
    }

    public static String getChannelCode() {
        Application app = ActivityThread.currentApplication();
        IBrisatoVRManager manager = app == null ? null : BrisatoVRService.getBrisatoVRManager(app);
        return manager == null ? null : manager.getChannelCode();
    }

    /**
     * The device supports the record plugin and the app, signed with a pro keystore, declares it.
     */
    public static boolean isPluginRecordSupported() {
        BrisatoPluginManager pm = BrisatoPluginManager.getInstance();
        return pm.isSupportPluginId(pm.getRecordPluginId()) && pm.isDeclaredPluginId(pm.getRecordPluginId());
    }

    /**
     * Off-axis when the app's HMD_TYPE meta-data names a see-through headset rather than "VR", with
     * the marker plugin declared.
     */
    public static boolean isOffAxisAndMarkerForUnity() {
        String hmdType = applicationMetaData("HMD_TYPE");
        BrisatoPluginManager pm = BrisatoPluginManager.getInstance();
        return hmdType != null && !"VR".equals(hmdType) && pm.isDeclaredPluginId(pm.getMarkerPluginId());
    }
}
