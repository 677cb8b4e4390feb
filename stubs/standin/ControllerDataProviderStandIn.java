/*
 * Recentring resends the seven values 0,0,0,1,0,0,0 as the pose of each hand that has reported
 * one, in ascending hand order. Poses are cloned on arrival, so later changes to the caller's
 * array do not alter them. Each string event is its kind followed by comma-separated fields, and a
 * null name is sent as empty.
 */
package standin;

import android.os.RemoteException;

import com.aldero.dataprovider.IDataProviderService;
import com.aldero.dataprovider.IServiceCallback;
import com.brisato.interaction.NVRInteractionManager;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the headset's controller data provider, bound by action
 * "com.aldero.dataprovider.DataProviderService": it pushes the events it is given to the callbacks
 * registered with it, the strings in NVRInteractionManager's format. It keeps the pose it last
 * reported for each hand; asked to recentre, it reports each of them centred.
 */
public class ControllerDataProviderStandIn extends IDataProviderService.Stub {
    public static final String ACTION = NVRInteractionManager.PROVIDER_ACTION;
    private static final float[] CENTRE = {0, 0, 0, 1, 0, 0, 0};
    private final List<IServiceCallback> callbacks = new CopyOnWriteArrayList<IServiceCallback>();
    private final Map<Integer, float[]> poses = new TreeMap<Integer, float[]>();
    public int recentres = 0;

    @Override
    public void registerCallback(IServiceCallback callback) {
        if (!callbacks.contains(callback)) callbacks.add(callback);
    }

    @Override
    public void unregisterCallback(IServiceCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void recenter() throws RemoteException {
        recentres++;
        for (Integer hand : poses.keySet()) pose(hand, CENTRE);
    }

    public void key(int keyCode, int action) throws RemoteException {
        for (IServiceCallback c : callbacks) c.pushKeyEvent(keyCode, action);
    }

    public void touch(int action, int x, int y, int pointerId) throws RemoteException {
        for (IServiceCallback c : callbacks) c.pushTouchEvent(action, x, y, pointerId);
    }

    public void handMode(int state) throws RemoteException {
        for (IServiceCallback c : callbacks) c.pushLogicSwitchEvent(state);
    }

    public void permission(boolean permission) throws RemoteException {
        for (IServiceCallback c : callbacks) c.pushPermission(permission);
    }

    public void problem(int problem) throws RemoteException {
        for (IServiceCallback c : callbacks) c.pushProblem(problem);
    }

    public void connect(int state, int hand, int controllerType, String name) throws RemoteException {
        push("connect," + state + "," + hand + "," + controllerType + "," + (name == null ? "" : name));
    }

    public void battery(int hand, int level) throws RemoteException {
        push("battery," + hand + "," + level);
    }

    public void pose(int hand, float[] rotPos) throws RemoteException {
        poses.put(hand, rotPos.clone());
        StringBuilder info = new StringBuilder("pose," + hand);
        for (float value : rotPos) info.append(',').append(value);
        push(info.toString());
    }

    public void config(int configType, String text) throws RemoteException {
        push("config," + configType + "," + text);
    }

    private void push(String info) throws RemoteException {
        for (IServiceCallback c : callbacks) c.pushString(info);
    }
}
