package com.brisato.interaction;

import android.app.ActivityThread;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.aldero.dataprovider.IDataProviderService;
import com.aldero.dataprovider.IServiceCallback;
import com.brisato.api.ControllerConfig;
import com.brisato.interaction.listener.NVRCDeviceListener;
import com.brisato.interaction.listener.NVRCKeyListener;
import com.brisato.interaction.listener.NVRCTouchListener;
import com.brisato.lib.vr.BrisatoVR;
import com.brisato.lib.vr.BrisatoVRManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The controllers of the headset. Their input comes from the controller data provider, a host
 * service that the manager binds once isInteractionSDKEnabled finds it, and registers its
 * IServiceCallback with. Besides
 * keys and touches, the provider pushes strings:
 * "connect,state,hand,controllerType,name" (ordinals; an empty name is none),
 * "battery,hand,level", "pose,hand,qx,qy,qz,qw,x,y,z" and "config,configType,text" (the text is
 * key=value lines, '\n'-separated).
 */
public class NVRInteractionManager {
    /**
     * The action of the controller data provider's service.
     */
    public static final String PROVIDER_ACTION = "com.aldero.dataprovider.DataProviderService";
    private static final float[] CENTRE = {0, 0, 0, 1, 0, 0, 0};
    private static final NVRInteractionManager instance = new NVRInteractionManager();

    private volatile boolean permission = true;
    private NVRCKeyListener keyListener;
    private NVRCTouchListener touchListener;
    private NVRCDeviceListener deviceListener;
    private final List<NVRActionDevice> devices = new CopyOnWriteArrayList<NVRActionDevice>();
    private final float[][] poses = new float[NVRAction.NACTION_HAND_TYPE.values().length][];
    private final int[] batteryLevels = new int[NVRAction.NACTION_HAND_TYPE.values().length];
    private final Map<Integer, ControllerConfig> configs = new HashMap<Integer, ControllerConfig>();
    private int handMode = 0;
    private Application providerApp;
    private volatile IDataProviderService provider;

    private final IServiceCallback.Stub callback = new IServiceCallback.Stub() {
        @Override
        public void pushKeyEvent(int keyCode, int action) {
            NVRCKeyListener listener = keyListener;
            if (listener == null) return;
            NVRCKeyEvent event = new NVRCKeyEvent(keyCode, action, getControllerDeviceType());
            if (action == KeyEvent.ACTION_DOWN) {
                listener.onCKeyDown(keyCode, event);
            } else {
                listener.onCKeyUp(keyCode, event);
            }
        }

        @Override
        public void pushTouchEvent(int action, int x, int y, int pointerId) {
            NVRCTouchListener listener = touchListener;
            if (listener != null) {
                listener.onCTouchEvent(new NVRCTouchEvent(action, x, y, getControllerDeviceType()));
            }
        }

        @Override
        public void pushLogicSwitchEvent(int state) {
            handMode = state;
        }

        @Override
        public void pushProblem(int problem) {
            BrisatoVR.logError("controller data provider problem " + problem);
        }

        @Override
        public void pushPermission(boolean permission) {
            NVRInteractionManager.this.permission = permission;
        }

        @Override
        public void pushString(String info) {
            if (info == null) return;
            String[] fields = info.split(",", info.startsWith("config,") ? 3 : 5);
            switch (fields[0]) {
                case "connect":
                    onConnect(Integer.parseInt(fields[1]), Integer.parseInt(fields[2]), Integer.parseInt(fields[3]),
                            fields.length > 4 && !fields[4].isEmpty() ? fields[4] : null);
                    break;
                case "battery":
                    batteryLevels[Integer.parseInt(fields[1])] = Integer.parseInt(fields[2]);
                    break;
                case "pose":
                    String[] values = info.split(",");
                    float[] pose = new float[7];
                    for (int i = 0; i < 7; i++) {
                        pose[i] = Float.parseFloat(values[i + 2]);
                    }
                    poses[Integer.parseInt(values[1])] = pose;
                    break;
                case "config":
                    configs.put(Integer.parseInt(fields[1]), new ControllerConfig(Integer.parseInt(fields[1]), fields[2]));
                    break;
                default:
                    break;
            }
        }
    };

    private NVRInteractionManager() {
        resetController();
    }

    public static NVRInteractionManager getInstance() {
        return instance;
    }

    /**
     * Binds the provider's service once per application.
     */
    private synchronized void bindProvider(Application app, Intent intent) {
        if (app == providerApp) return;
        if (app.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                setProvider(IDataProviderService.Stub.asInterface(service));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                provider = null;
            }
        }, Context.BIND_AUTO_CREATE)) {
            providerApp = app;
        }
    }

    /**
     * Moves the callback from the provider it was registered with to the new one.
     */
    private synchronized void setProvider(IDataProviderService next) {
        try {
            if (provider != null) provider.unregisterCallback(callback);
            provider = next;
            next.registerCallback(callback);
        } catch (RemoteException e) {
            BrisatoVR.logError("controller data provider failed, " + e);
        }
    }

    private void onConnect(int state, int hand, int controllerType, String name) {
        for (NVRActionDevice device : devices) {
            if (device.pos == hand) {
                devices.remove(device);
            }
        }
        devices.add(new NVRActionDevice(hand, state, NVRAction.NACTION_CONTROLLER_TYPE.values()[controllerType], name));
        NVRCDeviceListener listener = deviceListener;
        if (listener != null) {
            listener.onDeviceConnectState(NVRAction.NACTION_CONNECT_STATE.values()[state],
                    NVRAction.NACTION_HAND_TYPE.values()[hand], name);
        }
    }

    /**
     * Whether the controller data provider is installed and has not withdrawn this app's permission.
     * An installed provider is bound, the first time it is found.
     */
    public boolean isInteractionSDKEnabled() {
        Application app = ActivityThread.currentApplication();
        Intent intent = app == null ? null : BrisatoVRManager.createExplicitFromImplicitIntent(app, new Intent(PROVIDER_ACTION), false);
        if (intent != null) {
            bindProvider(app, intent);
        }
        return permission && intent != null;
    }

    public void setOnDeviceListener(NVRCDeviceListener listener) {
        deviceListener = listener;
    }

    public void setCKeyListener(NVRCKeyListener listener) {
        keyListener = listener;
    }

    public void setCTouchListener(NVRCTouchListener listener) {
        touchListener = listener;
    }

    public List<NVRActionDevice> getDeviceList() {
        return new ArrayList<NVRActionDevice>(devices);
    }

    /**
     * Rotation quaternion x, y, z, w, then position x, y, z.
     */
    public float[] getControllerRotPos(NVRAction.NACTION_HAND_TYPE handType) {
        return poses[handType.ordinal()].clone();
    }

    /**
     * Recentres every controller's pose, and asks the provider to recentre the controllers.
     */
    public void resetController() {
        for (int i = 0; i < poses.length; i++) {
            poses[i] = CENTRE.clone();
        }
        IDataProviderService p = provider;
        try {
            if (p != null) p.recenter();
        } catch (RemoteException e) {
            BrisatoVR.logError("controller recentre failed, " + e);
        }
    }

    public int getControllerBatteryLevel(NVRAction.NACTION_HAND_TYPE handType) {
        return batteryLevels[handType.ordinal()];
    }

    public int getControllerHandMode() {
        return handMode;
    }

    /**
     * The controller type's ordinal of the last connected controller.
     */
    public int getControllerDeviceType() {
        return getControllerModeType().ordinal();
    }

    public NVRAction.NACTION_CONTROLLER_TYPE getControllerModeType() {
        NVRAction.NACTION_CONTROLLER_TYPE type = NVRAction.NACTION_CONTROLLER_TYPE.CONTROL_NONE;
        for (NVRActionDevice device : devices) {
            if (device.state == NVRAction.NACTION_CONNECT_STATE.CONNECT.ordinal()) {
                type = device.controllerType;
            }
        }
        return type;
    }

    public boolean isSupportControllerModel() {
        return !configs.isEmpty();
    }

    public ControllerConfig getControllerModelConfig(int configType) {
        return configs.get(configType);
    }

    public boolean isSptModelConfigV2(int configType) {
        return "2".equals(configValue(configType, "version"));
    }

    public boolean isV2ModelParameterConfigured(int configType) {
        return isSptModelConfigV2(configType) && !TextUtils.isEmpty(configValue(configType, "parameters"));
    }

    public String getModelConfigV2KeyListStr(int configType) {
        return isSptModelConfigV2(configType) ? configValue(configType, "keys") : null;
    }

    private String configValue(int configType, String key) {
        ControllerConfig config = configs.get(configType);
        if (config == null || config.sourceString == null) return null;
        for (String line : config.sourceString.split("\n")) {
            int index = line.indexOf('=');
            if (index > 0 && line.substring(0, index).trim().equals(key)) {
                return line.substring(index + 1).trim();
            }
        }
        return null;
    }
}
