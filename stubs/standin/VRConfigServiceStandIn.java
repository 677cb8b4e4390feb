/*
 * Only one listener is held. Registering replaces it, and unregistering clears it only when the
 * binders match. Levels and platform that were never set read -1.
 */
package standin;

import com.brisato.vrconfig.INVRListener;
import com.brisato.vrconfig.INVRService;
import com.brisato.vrconfig.NVRConfig;

/**
 * Stand-in for the headset's VR config service, bound by action "com.brisato.vr.sdk.service": it
 * keeps what it is given and answers from it.
 */
public class VRConfigServiceStandIn extends INVRService.Stub {
    public static final String ACTION = "com.brisato.vr.sdk.service";
    public NVRConfig config;
    public String channel;
    public INVRListener listener;
    public int platform = -1, cpuLevel = -1, gpuLevel = -1, dtrLevel = -1;
    public String helperPackage;
    public boolean helperEnabled;

    public VRConfigServiceStandIn(NVRConfig config, String channel) {
        this.config = config;
        this.channel = channel;
    }

    @Override
    public NVRConfig getNVRConfig() {
        return config;
    }

    @Override
    public String getChannel() {
        return channel;
    }

    @Override
    public void registerListener(INVRListener listener) {
        this.listener = listener;
    }

    @Override
    public void unregisterListener(INVRListener listener) {
        if (this.listener != null && this.listener.asBinder() == listener.asBinder()) this.listener = null;
    }

    @Override
    public void setCPUPerformanceLevel(int lev) {
        cpuLevel = lev;
    }

    @Override
    public void setGPUPerformanceLevel(int lev) {
        gpuLevel = lev;
    }

    @Override
    public void setPlatform(int platform) {
        this.platform = platform;
    }

    @Override
    public void setDTRLevel(int lev) {
        dtrLevel = lev;
    }

    @Override
    public void setEnableHelper(String name, boolean enable) {
        helperPackage = name;
        helperEnabled = enable;
    }
}
