/*
 * Tests the gated plugin services SIX_DOF, VOICE, GESTURE, MARKER and OS in the context of the
 * Unity activities. A service stays unavailable until it is granted, so each test either checks
 * that closed state or calls readyToInit or verifyResult(0) to start the service directly. Events
 * are then fed through SixDofServiceStandIn, VoiceDriverStandIn and GestureRecognizer, and the
 * test checks the onHandleAndroidMsg codes that UnityOutput captured. After each test, every
 * existing service is stopped.
 */
package com.brisato.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.os.Looper;

import com.brisato.lib.vr.BrisatoVR;
import com.brisato.lib.vr.ServerAnswer;
import com.brisato.lib.vr.unity.BrisatoVRUnityActivity;
import com.brisato.lib.xr.unity.BrisatoXRUnityActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import ralvaren.gesture.sdk.GestureEvent2;
import ralvaren.gesture.sdk.GestureRecognizer;

import standin.Host;
import standin.SixDofServiceStandIn;
import standin.UnityOutput;
import standin.VoiceDriverStandIn;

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
            // No verification has run, so the 6DOF service is neither available nor connected, and
            // Unity hears its ordinal with a trailing 0.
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
        // Registered under SixDofService.ACTION so that binding to that action reaches this
        // SixDofServiceStandIn.
        Host.installService(com.sixdof.SixDofService.ACTION, SixDofServiceStandIn.class.getName(), standIn);
        try (UnityOutput unity = new UnityOutput()) {
            ActivityController<BrisatoVRUnityActivity> controller = Robolectric.buildActivity(BrisatoVRUnityActivity.class).setup();
            Brisato6DOFProService sixDof = (Brisato6DOFProService) BrisatoService.getBrisatoService(BrisatoService.TYPE.SIX_DOF, null);
            // Behind the gate: the service's own start-up, as an available service would run it.
            sixDof.readyToInit();
            sixDof.start();
            // Binding and the device connection complete on the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(sixDof.isDeviceConnected());
            assertEquals(2, sixDof.getModeType());

            // A position of 0.1, 0.2, 0.3 reaches Unity as 1010 with z negated: [0.1, 0.2, -0.3].
            standIn.sendEvent(0, new float[]{0, 0, 0, 1}, 0.1f, 0.2f, 0.3f);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(unity.text(), unity.received("BrisatoVuforia", "onHandleAndroidMsg", "1010_[0.1, 0.2, -0.3]"));
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aPluginTheServerDidNotGrantStaysClosed() {
        // Only 6DOF is declared and the answer "3" is the only grant, so the 6DOF service must
        // stay closed.
        Host.declarePlugins("6DOF");
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // Clears state left by earlier tests before the answer is applied.
        BrisatoVR.clearBeforeInit();
        new ServerAnswer(activity, 0, "3");
        final List<String> heard = new ArrayList<String>();
        Brisato6DOFService sixDof = (Brisato6DOFService) BrisatoService.getBrisatoService(BrisatoService.TYPE.SIX_DOF, activity);
        // The listener is set after the service is created, yet it still hears SIX_DOF false, with
        // no keystore or server failure.
        sixDof.setServiceErrorListener(new BrisatoBaseVerifyService.IServiceErrorListener() {
            @Override public void onServiceReady(BrisatoService.TYPE type, boolean isOK) { heard.add(type + " " + isOK); }
            @Override public void onKeyStoreException() { heard.add("keystore"); }
            @Override public void onServerVerifyFailed() { heard.add("server"); }
        });
        assertFalse(sixDof.available);
        assertEquals("[SIX_DOF false]", heard.toString());
    }

    @Test
    public void voiceResultsReachTheXrActivityOnceTheServiceIsReady() {
        VoiceDriverStandIn driver = new VoiceDriverStandIn();
        // The driver is scripted with a begin event and then a result whose phrase, as the
        // assertions expect, raises the music volume.
        driver.give("begin", 0, null);
        driver.give("result", 0, "增大音量");
        Host.installVoiceDriver(driver);
        try (UnityOutput unity = new UnityOutput()) {
            ActivityController<BrisatoXRUnityActivity> controller = Robolectric.buildActivity(BrisatoXRUnityActivity.class).setup();
            AudioManager audio = (AudioManager) controller.get().getSystemService(Context.AUDIO_SERVICE);
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
            // Behind the gate: the service starts as a granted one would.
            ((BrisatoVoiceService) BrisatoService.getBrisatoService(BrisatoService.TYPE.VOICE, null)).verifyResult(0);
            shadowOf(Looper.getMainLooper()).idle();
            // The trailing 1 reports the voice service as ready.
            assertTrue(unity.text(), unity.received("BrisatoVuforia", "onHandleAndroidMsg", "1009_2_1"));
            // One listen call with 1536 as its argument; after pause, the same value appears in
            // stops.
            assertEquals("[1536]", driver.listens.toString());
            // The begin event gives 1004 with a null payload, and the result gives 1006 with the
            // phrase.
            assertTrue(unity.received("BrisatoVuforia", "onHandleAndroidMsg", "1004_null"));
            assertTrue(unity.received("BrisatoVuforia", "onHandleAndroidMsg", "1006_增大音量"));
            // The recognised phrase also raises the music stream from 5 to 8.
            assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
            // Pausing the activity stops listening; the stop goes through the main looper.
            controller.pause();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("[1536]", driver.stops.toString());
            controller.stop().destroy();
        }
    }

    @Test
    public void gesturesReachTheXrActivityAndRecognitionResumesAfterAMarkerRun() {
        // The marker run later opens camera 0, which needs a supported preview size.
        CameraServicesTest.setPreviewSizes(0, 1280, 720);
        try (UnityOutput unity = new UnityOutput()) {
            ActivityController<BrisatoXRUnityActivity> controller = Robolectric.buildActivity(BrisatoXRUnityActivity.class).setup();
            // Behind the gate: the services start as granted ones would.
            ((BrisatoGestureService) BrisatoService.getBrisatoService(BrisatoService.TYPE.GESTURE, null)).verifyResult(0);
            // The gesture service reports ready as 1009_3_1, and gesture 7 is forwarded as 1003_7.
            assertTrue(unity.text(), unity.received("BrisatoVuforia", "onHandleAndroidMsg", "1009_3_1"));
            GestureRecognizer.feed(new GestureEvent2(7));
            assertTrue(unity.received("BrisatoVuforia", "onHandleAndroidMsg", "1003_7"));

            BrisatoMarkerProService marker = (BrisatoMarkerProService) BrisatoService.getBrisatoService(BrisatoService.TYPE.MARKER, null);
            marker.readyToInit();
            marker.startMarkerRecognize();
            assertTrue(marker.isSlamInited());
            // While the marker holds the camera, gesture 8 is not forwarded; after
            // stopMarkerRecognize, gesture 9 is, so recognition resumed.
            GestureRecognizer.feed(new GestureEvent2(8));
            assertFalse(unity.received("BrisatoVuforia", "onHandleAndroidMsg", "1003_8"));
            marker.stopMarkerRecognize();
            GestureRecognizer.feed(new GestureEvent2(9));
            assertTrue(unity.received("BrisatoVuforia", "onHandleAndroidMsg", "1003_9"));
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void requestPermissionAsksTheXrActivityOnlyForWhatIsNotGranted() {
        BrisatoXRUnityActivity activity = Robolectric.buildActivity(BrisatoXRUnityActivity.class).setup().get();
        // CAMERA is marked as granted in the package info, so the activity must be asked for
        // RECORD_AUDIO alone.
        PackageInfo info = shadowOf(Host.app().getPackageManager()).getInternalMutablePackageInfo(Host.app().getPackageName());
        info.requestedPermissions = new String[]{"android.permission.CAMERA"};
        info.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
        BrisatoOSService os = (BrisatoOSService) BrisatoService.getBrisatoService(BrisatoService.TYPE.OS, Host.app());
        os.requestPermission(new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"});
        assertArrayEquals(new String[]{"android.permission.RECORD_AUDIO"},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
