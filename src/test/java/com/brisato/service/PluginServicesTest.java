package com.brisato.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brisato.event.BrisatoEvent;
import com.brisato.event.BrisatoEventListener;
import com.brisato.event.BrisatoEventManager;
import com.brisato.lib.vr.unity.BrisatoVRUnityActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.Host;
import standin.SixDofServiceStandIn;
import standin.UnityOutput;

@RunWith(RobolectricTestRunner.class)
public class PluginServicesTest {

    @After
    public void stopServices() {
        for (BrisatoService.TYPE type : BrisatoService.TYPE.values()) {
            BrisatoService service = BrisatoService.getBrisatoService(type, null);
            if (service != null) service.stopService();
        }
    }

    @Test
    public void unverifiedServiceStaysUnavailableAndUnityHearsIt() {
        try (UnityOutput unity = new UnityOutput()) {
            ActivityController<BrisatoVRUnityActivity> controller = Robolectric.buildActivity(BrisatoVRUnityActivity.class).setup();
            Brisato6DOFService sixDof = (Brisato6DOFService) BrisatoService.getBrisatoService(BrisatoService.TYPE.SIX_DOF, null);
            assertFalse(sixDof.available);
            assertFalse(sixDof.isServiceConnected());
            assertTrue(unity.text(), unity.received("BrisatoVuforia", "onHandleAndroidMsg",
                    "1009_" + BrisatoService.TYPE.SIX_DOF.ordinal() + "_0"));
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void sixDofPositionReachesListenerThroughTheStandIn() throws Exception {
        SixDofServiceStandIn standIn = new SixDofServiceStandIn(true, false);
        Host.installService(com.sixdof.SixDofService.ACTION, SixDofServiceStandIn.class.getName(), standIn);
        try (UnityOutput unity = new UnityOutput()) {
            ActivityController<BrisatoVRUnityActivity> controller = Robolectric.buildActivity(BrisatoVRUnityActivity.class).setup();
            Brisato6DOFProService sixDof = (Brisato6DOFProService) BrisatoService.getBrisatoService(BrisatoService.TYPE.SIX_DOF, null);
            // Behind the gate: the service's own start-up, as an available service would run it.
            sixDof.readyToInit();
            sixDof.start();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(sixDof.isDeviceConnected());
            assertEquals(2, sixDof.getModeType());

            standIn.sendEvent(0, new float[]{0, 0, 0, 1}, 0.1f, 0.2f, 0.3f);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(unity.text(), unity.received("BrisatoVuforia", "onHandleAndroidMsg", "1010_[0.1, 0.2, -0.3]"));
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void requestPermissionDispatchesTheNames() {
        final List<BrisatoEvent> events = new ArrayList<BrisatoEvent>();
        BrisatoEventListener listener = new BrisatoEventListener() {
            @Override public String[] receivedEventTypes() { return new String[]{"e_rps"}; }
            @Override public void handleEvent(BrisatoEvent event) { events.add(event); }
        };
        BrisatoEventManager.getInstance().registerEventListener(listener);
        BrisatoOSService os = (BrisatoOSService) BrisatoService.getBrisatoService(BrisatoService.TYPE.OS, Host.app());
        os.requestPermission(new String[]{"android.permission.CAMERA"});
        BrisatoEventManager.getInstance().unregisterEventListener(listener);
        assertEquals(1, events.size());
        assertArrayEquals(new String[]{"android.permission.CAMERA"}, (String[]) events.get(0).getObjDataMap().get("names"));
    }
}
