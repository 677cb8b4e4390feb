/*
 * Most of its state sits in public fields, so a host can set or read it directly. getNVRConfig and
 * getNVRConfigFull return the same array, which is empty until config is assigned.
 * getBrisatoConfig and hasBrisatoConfig ignore their argument and answer from one stored string,
 * and getSystemVRMode ignores its argument too. Int values are keyed by type and name joined with
 * a colon, and an unset one reads 0. App-state listeners are only added and removed here, never
 * notified.
 */
package standin;

import android.app.IBrisatoAppStateListener;
import android.app.IBrisatoVRManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.InputEvent;
import android.view.Surface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the headset OS's VR manager (a system service on the headset): it keeps what it is
 * given, parameters by name, channel code, distortion, system VR mode and configuration, and answers
 * from it. Other calls answer as an idle manager would.
 */
public class BrisatoVRManagerStandIn extends IBrisatoVRManager {
    public String channelCode;
    public boolean distortion;
    public float[] config = new float[0];
    public int systemVRMode, cpuLevel, gpuLevel, dtrLevel, platformId;
    public String brisatoConfig;
    public final Map<String, String> parameters = new HashMap<String, String>();
    private final Map<String, float[]> floatParameters = new HashMap<String, float[]>();
    private final Map<String, Integer> intValues = new HashMap<String, Integer>();
    private final List<IBrisatoAppStateListener> appStateListeners = new ArrayList<IBrisatoAppStateListener>();

    public BrisatoVRManagerStandIn(String channelCode, boolean distortion) {
        this.channelCode = channelCode;
        this.distortion = distortion;
    }

    @Override
    public String getServiceVersion() {
        return "1";
    }

    @Override
    public void reportApplicationInVR(String packageName, boolean enter) {
    }

    @Override
    public boolean setThreadSchedFifo(String threadName, int policy, int priority, int coreid) {
        return false;
    }

    @Override
    public float[] getNVRConfig() {
        return config;
    }

    @Override
    public void setCPULevel(int level) {
        cpuLevel = level;
    }

    @Override
    public void setGPULevel(int level) {
        gpuLevel = level;
    }

    @Override
    public void setDTRLevel(int level) {
        dtrLevel = level;
    }

    @Override
    public void setSystemVRMode(int enabled) {
        systemVRMode = enabled;
    }

    @Override
    public boolean isEnableDistortion() {
        return distortion;
    }

    @Override
    public void setNKeyHandler(boolean keyhandler) {
    }

    @Override
    public boolean isLowPowerMode() {
        return false;
    }

    @Override
    public String getChannelCode() {
        return channelCode;
    }

    @Override
    public void setParameters(String name, String params) {
        parameters.put(name, params);
    }

    @Override
    public String getParameters(String name) {
        return parameters.get(name);
    }

    @Override
    public int getLogLevel() {
        return android.util.Log.VERBOSE;
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public boolean isEnableFPS() {
        return false;
    }

    @Override
    public boolean isEnableDTR(String packageName) {
        return false;
    }

    @Override
    public void setPlatformId(int id) {
        platformId = id;
    }

    @Override
    public float[] getParametersFloatArray(String name) {
        return floatParameters.get(name);
    }

    @Override
    public void setParametersFloatArray(String name, float[] param) {
        floatParameters.put(name, param);
    }

    @Override
    public float[] getNVRConfigFull() {
        return config;
    }

    @Override
    public String getBrisatoConfig(String config) {
        return brisatoConfig;
    }

    @Override
    public void setBrisatoConfig(String configStr) {
        brisatoConfig = configStr;
    }

    @Override
    public boolean hasBrisatoConfig(String config) {
        return brisatoConfig != null;
    }

    @Override
    public void skipAppGuide(String packageName) {
    }

    @Override
    public int nativeTranscat(int a, int b) {
        return 0;
    }

    @Override
    public int getIntValueByName(int type, String name) {
        Integer value = intValues.get(type + ":" + name);
        return value == null ? 0 : value;
    }

    @Override
    public boolean setIntValueByName(int type, String name, int value) {
        intValues.put(type + ":" + name, value);
        return true;
    }

    @Override
    public int setAppFront(String packageName) {
        return 0;
    }

    @Override
    public boolean isSupportSysRender() {
        return false;
    }

    @Override
    public void reportApplicationMode(String pkg, int mode) {
    }

    @Override
    public boolean setSysRenderParamF(int id, float[] arg1, int arg2) {
        return false;
    }

    @Override
    public boolean setSysRenderParamStr(int id, String[] arg1, int arg2) {
        return false;
    }

    @Override
    public boolean setSysRenderParamI(int id, int[] arg1, int arg2) {
        return false;
    }

    @Override
    public float[] getSysRenderParamF(int id) {
        return null;
    }

    @Override
    public String[] getSysRenderParamStr(int id) {
        return null;
    }

    @Override
    public int[] getSysRenderParamI(int id) {
        return null;
    }

    @Override
    public void forceKillApp(String packageName) {
    }

    @Override
    public void setAppBounds(int top, int ldef, int right, int bottom, int mode) {
    }

    @Override
    public int decryptContent(int delegate, byte[] in, byte[] out) {
        return 0;
    }

    @Override
    public void setNKeyHandlerWithName(boolean keyhandler, String pkgname) {
    }

    @Override
    public void showCoverActivity(int on) {
    }

    @Override
    public boolean coverActivityIsShow() {
        return false;
    }

    @Override
    public void mixAppChangeMode(int mode , String topPackageName, int fpsrate) {
    }

    @Override
    public String[] getAppBlackList() {
        return null;
    }

    @Override
    public String[] getAppWhiteList() {
        return null;
    }

    @Override
    public void resolverReceiver(Intent intent, List<ResolveInfo> resolveInfos) {
    }

    @Override
    public int nvrScreenRecord(int mode, String filePath) {
        return 0;
    }

    @Override
    public long getNVRLongValue(int type) {
        return 0;
    }

    @Override
    public boolean nvrScreenCap(String path) {
        return false;
    }

    @Override
    public void registerAppStateListener(IBrisatoAppStateListener listener) {
        appStateListeners.add(listener);
    }

    @Override
    public void unregisterAppStateListener(IBrisatoAppStateListener listener) {
        appStateListeners.remove(listener);
    }

    @Override
    public boolean setSysRenderTarget(int unused, int displayId, Surface target) {
        return false;
    }

    @Override
    public boolean forwardInput(int displayId, InputEvent event) {
        return false;
    }

    @Override
    public int getSystemVRMode(int vrmode) {
        return systemVRMode;
    }

    @Override
    public int getNVROSVersionCode() {
        return 1;
    }

    @Override
    public String getNVROSVersion() {
        return "1";
    }

    @Override
    public int sendSysRenderEvent(int type, float[]events) {
        return 0;
    }
}
