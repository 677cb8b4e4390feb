/*
 * sendEvent stores its bundle as the one getSixDofEvent returns, which is null until the first
 * event, and then notifies the listeners. sendDevice sets the connected flag, with state 1 meaning
 * connected, before it notifies them. A duplicate registration is ignored.
 */
package standin;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ralvaren.sixdof.sdk.ISixDofListener;
import ralvaren.sixdof.sdk.ISixDofService;

/**
 * Stand-in for the headset's 6DOF service: it keeps its listeners and the device state it is
 * given, and sends them the events it is given.
 */
public class SixDofServiceStandIn extends ISixDofService.Stub {
    private final List<ISixDofListener> listeners = new CopyOnWriteArrayList<ISixDofListener>();
    private boolean connected;
    private boolean rotationEnable;
    private Bundle lastEvent;
    public int resets = 0;

    public SixDofServiceStandIn(boolean connected, boolean rotationEnable) {
        this.connected = connected;
        this.rotationEnable = rotationEnable;
    }

    @Override
    public void registerListener(ISixDofListener l) {
        if (!listeners.contains(l)) listeners.add(l);
    }

    @Override
    public void unregisterListener(ISixDofListener l) {
        listeners.remove(l);
    }

    @Override
    public Bundle getSixDofEvent() {
        return lastEvent;
    }

    @Override
    public boolean isSixDofConn() {
        return connected;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public void reset() {
        resets++;
    }

    @Override
    public boolean isRotationEnable() {
        return rotationEnable;
    }

    /**
     * Sends one event: type, rotation q1..q4 and position x, y, z.
     */
    public void sendEvent(int type, float[] quat, float x, float y, float z) throws RemoteException {
        Bundle event = new Bundle();
        event.putInt("type", type);
        for (int i = 0; i < 4; i++) event.putFloat("q" + (i + 1), quat[i]);
        event.putFloat("x", x);
        event.putFloat("y", y);
        event.putFloat("z", z);
        lastEvent = event;
        for (ISixDofListener l : listeners) l.onSixDofEvent(event);
    }

    public void sendDevice(int type, int state) throws RemoteException {
        connected = state == 1;
        for (ISixDofListener l : listeners) l.onSixDofDevice(type, state);
    }
}
