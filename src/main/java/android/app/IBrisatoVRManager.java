/*
 * Declares the operations a VR manager exposes, as an abstract class with no state and no method
 * bodies. They cover configuration and parameter get/set pairs keyed by name, id or type,
 * performance levels, render-parameter arrays, app lists and app control, screen capture and
 * recording, and registration of app-state listeners. A concrete subclass supplies every behavior,
 * so nothing here fixes value ranges, null handling or threading.
 */
package android.app;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.InputEvent;
import android.view.Surface;

import java.util.List;

public abstract class IBrisatoVRManager {

    public abstract String getServiceVersion();
    public abstract void reportApplicationInVR(String packageName, boolean enter);
    public abstract boolean setThreadSchedFifo(String threadName, int policy, int priority, int coreid);
    public abstract float[] getNVRConfig();
    public abstract void setCPULevel(int level);
    public abstract void setGPULevel(int level);

    public abstract void setDTRLevel(int level);
    public abstract void setSystemVRMode(int enabled);
    public abstract boolean isEnableDistortion();
    public abstract void setNKeyHandler(boolean keyhandler);
    public abstract boolean isLowPowerMode();
    public abstract String getChannelCode();
    /**
     * Setter paired with getParameters under the same name; getParametersFloatArray and
     * setParametersFloatArray form the matching pair for float arrays.
     */
    public abstract void setParameters(String name, String params);
    public abstract String getParameters(String name);
    public abstract int getLogLevel();
    public abstract boolean isDebug();
    public abstract boolean isEnableFPS();
    public abstract boolean isEnableDTR(String packageName);
    public abstract void setPlatformId(int id);
    public abstract float[] getParametersFloatArray(final String name);
    public abstract void setParametersFloatArray(final String name, final float[] param);
    public abstract float[] getNVRConfigFull();
    public abstract String getBrisatoConfig(final String config);
    public abstract void setBrisatoConfig(final String configStr);
    public abstract boolean hasBrisatoConfig(String config);
    public abstract void skipAppGuide(final String packageName);
    public abstract int nativeTranscat(int a, int b);
    /**
     * Values are addressed by both a type and a name. The setter reports success as a boolean,
     * while the getter returns a plain int, so no failure value is defined for reads.
     */
    public abstract int getIntValueByName(int type, String name);
    public abstract boolean setIntValueByName(int type, String name, int value);
    public abstract int setAppFront(String packageName);
    public abstract boolean isSupportSysRender();
    public abstract void reportApplicationMode(String pkg, int mode);
    /**
     * The three setters share one shape: an id, an array of their element type and an int. Each
     * matching getter returns an array of that type for an id.
     */
    public abstract boolean setSysRenderParamF(int id, float[] arg1, int arg2);
    public abstract boolean setSysRenderParamStr(int id, String[] arg1, int arg2);
    public abstract boolean setSysRenderParamI(int id, int[] arg1, int arg2);
    public abstract float[] getSysRenderParamF(int id);
    public abstract String[] getSysRenderParamStr(int id);
    public abstract int[] getSysRenderParamI(int id);
    public abstract void forceKillApp(String packageName);
    public abstract void setAppBounds(int top, int ldef, int right, int bottom, final int mode);
    /**
     * The caller supplies both the input and the output byte arrays, and only an int comes back as
     * the return value.
     */
    public abstract int decryptContent(int delegate, byte[] in, byte[] out);
    public abstract void setNKeyHandlerWithName(boolean keyhandler, String pkgname);
    public abstract void showCoverActivity(int on);
    public abstract boolean coverActivityIsShow();
    public abstract void mixAppChangeMode(int mode , final String topPackageName, final int fpsrate);
    public abstract String[] getAppBlackList();
    public abstract String[] getAppWhiteList();
    public abstract void resolverReceiver(Intent intent, List<ResolveInfo> resolveInfos);
    public abstract int nvrScreenRecord(int mode, String filePath);
    public abstract long getNVRLongValue(int type);
    public abstract boolean nvrScreenCap(String path);
    /**
     * Listeners are binder interfaces, so one built on IBrisatoAppStateListener.Stub can receive
     * callbacks from another process; unregisterAppStateListener takes the same type.
     */
    public abstract void registerAppStateListener(IBrisatoAppStateListener listener);
    public abstract void unregisterAppStateListener(IBrisatoAppStateListener listener);
    /**
     * Takes a display id and a Surface, and forwardInput below takes a display id with an
     * InputEvent; both report a boolean.
     */
    public abstract boolean setSysRenderTarget(int unused, int displayId, Surface target);
    public abstract boolean forwardInput(int displayId, InputEvent event);
    public abstract int getSystemVRMode(int vrmode);
    public abstract int getNVROSVersionCode();
    public abstract String getNVROSVersion();
    public abstract int sendSysRenderEvent(int type, float[]events);
}
