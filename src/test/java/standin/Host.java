/*
 * Sets up the Robolectric application as a headset would present it. It puts plugin names in the
 * app's meta-data and registers a VR manager object as a system service. It registers service
 * components that intents with a given action resolve to, optionally with the binder a bind
 * returns, and installs the voice driver package with its broadcast receiver. Every helper acts on
 * the one application from app(), so each call changes the state seen for the rest of the test;
 * installAll only chains the others.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.IBinder;

import com.brisato.lib.vr.BrisatoVR;
import com.brisato.lib.vr.BrisatoVRService;
import com.brisato.service.BrisatoVoiceService;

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

    /**
     * The app's meta-data declares the plugins named, comma-separated.
     */
    public static void declarePlugins(String names) {
        // A new Bundle replaces the whole meta-data, so only the last call's list under
        // BrisatoVR.META_PLUGINS remains; any other keys are dropped.
        Bundle metaData = new Bundle();
        metaData.putString(BrisatoVR.META_PLUGINS, names);
        // Writes into Robolectric's stored package info for the app's own package, which the
        // package manager then returns on later lookups.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).applicationInfo.metaData = metaData;
    }

    public static void installVRManager(BrisatoVRManagerStandIn manager) {
        // After this, the application's getSystemService for VR_MANAGER_SERVICE returns this
        // manager object.
        shadowOf(app()).setSystemService(BrisatoVRService.VR_MANAGER_SERVICE, manager);
    }

    /**
     * Registers a service component for the action; binding it by the action's explicit intent hands
     * over the binder, when given.
     */
    public static void installService(String action, String className, IBinder binder) {
        // Every component uses the package com.brisato.host and differs only by class name, so two
        // actions given the same class name share one component.
        ComponentName component = new ComponentName("com.brisato.host", className);
        // Adds the component only once, so installing it again does not add a second entry.
        shadowOf(app().getPackageManager()).addServiceIfNotPresent(component);
        // The filter lets implicit intents with this action resolve to the component.
        shadowOf(app().getPackageManager()).addIntentFilterForService(component, new IntentFilter(action));
        if (binder != null) {
            // Robolectric hands the binder only to a bind whose intent matches this explicit one,
            // with both action and component; with a null binder no bind result is set up.
            shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(new Intent(action).setComponent(component), component, binder);
        }
    }

    /**
     * Installs the voice driver's package, whose receiver takes the app's listen and stop requests.
     */
    public static void installVoiceDriver(VoiceDriverStandIn driver) {
        // Only the package name is filled in; installing it is enough for the package manager to
        // report the driver package as present.
        PackageInfo info = new PackageInfo();
        info.packageName = BrisatoVoiceService.DRIVER_PACKAGE;
        shadowOf(app().getPackageManager()).installPackage(info);
        IntentFilter filter = new IntentFilter(BrisatoVoiceService.ACTION_LISTEN);
        filter.addAction(BrisatoVoiceService.ACTION_STOP);
        // One receiver is registered on the app's context for both the listen and the stop action,
        // so a broadcast of either reaches the driver.
        app().registerReceiver(driver, filter);
    }

    /**
     * Each service argument is passed on as its binder, so a null one still registers the
     * component and intent filter, only without a bind result.
     */
    public static void installAll(BrisatoVRManagerStandIn manager, SixDofServiceStandIn sixDof, ControllerDataProviderStandIn controller,
                                  VRConfigServiceStandIn vrConfig, VirtualMouseServiceStandIn mouse) {
        installVRManager(manager);
        // The 6DOF action is taken from com.sixdof.SixDofService.ACTION, not from a constant on
        // SixDofServiceStandIn as for the other three.
        installService(com.sixdof.SixDofService.ACTION, SixDofServiceStandIn.class.getName(), sixDof);
        installService(ControllerDataProviderStandIn.ACTION, ControllerDataProviderStandIn.class.getName(), controller);
        installService(VRConfigServiceStandIn.ACTION, VRConfigServiceStandIn.class.getName(), vrConfig);
        installService(VirtualMouseServiceStandIn.ACTION, VirtualMouseServiceStandIn.class.getName(), mouse);
    }
}
