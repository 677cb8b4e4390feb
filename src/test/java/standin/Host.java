package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.IBinder;

import com.brisato.lib.vr.BrisatoVRService;

import org.robolectric.RuntimeEnvironment;

/**
 * Plays the headset under Robolectric: makes the stand-in host services of stubs/ available to the
 * app.
 */
public final class Host {
    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void installVRManager(BrisatoVRManagerStandIn manager) {
        shadowOf(app()).setSystemService(BrisatoVRService.VR_MANAGER_SERVICE, manager);
    }

    /**
     * Registers a service component for the action; binding it hands over the binder, when given.
     */
    public static void installService(String action, String className, IBinder binder) {
        ComponentName component = new ComponentName("com.brisato.host", className);
        shadowOf(app().getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(app().getPackageManager()).addIntentFilterForService(component, new IntentFilter(action));
        if (binder != null) {
            shadowOf(app()).setComponentNameAndServiceForBindService(component, binder);
        }
    }

    public static void installAll(BrisatoVRManagerStandIn manager, SixDofServiceStandIn sixDof,
                                  VRConfigServiceStandIn vrConfig, VirtualMouseServiceStandIn mouse) {
        installVRManager(manager);
        installService(com.sixdof.SixDofService.ACTION, SixDofServiceStandIn.class.getName(), sixDof);
        installService(ControllerDataProviderStandIn.ACTION, ControllerDataProviderStandIn.class.getName(), null);
        installService(VRConfigServiceStandIn.ACTION, VRConfigServiceStandIn.class.getName(), vrConfig);
        installService(VirtualMouseServiceStandIn.ACTION, VirtualMouseServiceStandIn.class.getName(), mouse);
    }
}
