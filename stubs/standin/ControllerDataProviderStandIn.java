package standin;

import android.os.RemoteException;

import com.aldero.dataprovider.IServiceCallback;
import com.brisato.interaction.NVRInteractionManager;

/**
 * Stand-in for the headset's controller data provider: it pushes the events it is given to the
 * process's IServiceCallback, which the interaction manager has handed over as the Stub's default
 * implementation. The strings follow NVRInteractionManager's format.
 */
public class ControllerDataProviderStandIn {
    public static final String ACTION = NVRInteractionManager.PROVIDER_ACTION;

    private static IServiceCallback client() {
        return IServiceCallback.Stub.getDefaultImpl();
    }

    public static void key(int keyCode, int action) throws RemoteException {
        client().pushKeyEvent(keyCode, action);
    }

    public static void touch(int action, int x, int y, int pointerId) throws RemoteException {
        client().pushTouchEvent(action, x, y, pointerId);
    }

    public static void connect(int state, int hand, int controllerType, String name) throws RemoteException {
        client().pushString("connect," + state + "," + hand + "," + controllerType + "," + (name == null ? "" : name));
    }

    public static void battery(int hand, int level) throws RemoteException {
        client().pushString("battery," + hand + "," + level);
    }

    public static void pose(int hand, float[] rotPos) throws RemoteException {
        StringBuilder info = new StringBuilder("pose," + hand);
        for (float value : rotPos) info.append(',').append(value);
        client().pushString(info.toString());
    }

    public static void config(int configType, String text) throws RemoteException {
        client().pushString("config," + configType + "," + text);
    }
}
