/*
 * Drives the Brisato XR and VR Unity activities through Robolectric lifecycles and checks what
 * reaches Unity. UnityOutput records each message as an object, method and argument, and every
 * message here goes to the BrisatoVuforia object. The tests cover start-up messages, key handling
 * against the music stream, broadcast receivers that forward only while the activity is resumed,
 * the broadcasts sent by both BrisatoVRUnityService classes, and how a platform property and the
 * enabled_vr_listeners secure setting are read when an activity starts. System properties, secure
 * settings and singletons are shared state, so each test sets what it reads before it builds an
 * activity.
 */
package com.brisato.lib.vr.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemProperties;
import android.provider.Settings;
import android.view.KeyEvent;

import com.brisato.lib.vr.BrisatoVR;
import com.brisato.lib.vr.BrisatoVRService;
import com.brisato.lib.vr.NVRNativeRuntime;
import com.brisato.lib.vr.verify.BrisatoPluginManager;
import com.brisato.lib.xr.unity.BrisatoXRUnityActivity;
import com.brisato.service.BrisatoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.Host;
import standin.UnityOutput;

@RunWith(RobolectricTestRunner.class)
public class UnityActivitiesTest {
    /**
     * Every Unity message these tests check is addressed to this object name.
     */
    static final String VUFORIA = "BrisatoVuforia";

    /**
     * Sets the music stream to 5 before the key so each press gives a fixed result: 6 after volume
     * up and 4 after volume down. It also asserts that the activity reports the key as handled.
     */
    static int pressAndReadVolume(Activity activity, int keyCode) {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        assertTrue(activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
        return audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Test
    public void xrCreateAndResumeTellUnityTheLicenceTheOsApisAndEachGatedService() {
        // try-with-resources ends the capture with the test; received matches one recorded message
        // by object, method and argument.
        try (UnityOutput unity = new UnityOutput()) {
            ActivityController<BrisatoXRUnityActivity> controller = Robolectric.buildActivity(BrisatoXRUnityActivity.class).setup();
            // 1001 carries the plugin manager's verify status, read after setup so it is the value
            // the activity sent; unity.text() as the failure message prints everything captured.
            assertTrue(unity.text(), unity.received(VUFORIA, "onHandleAndroidMsg",
                    "1001_" + BrisatoPluginManager.getInstance().getVerifyStatus()));
            assertTrue(unity.received(VUFORIA, "onHandleAndroidMsg", "1013_0"));
            // Each gated service reports 1009_<ordinal>_0 at start-up. PluginServicesTest sees a
            // trailing 1 once a service has been verified.
            for (BrisatoService.TYPE type : new BrisatoService.TYPE[]{BrisatoService.TYPE.GESTURE, BrisatoService.TYPE.VOICE,
                    BrisatoService.TYPE.SIX_DOF, BrisatoService.TYPE.MARKER}) {
                assertTrue(type.name(), unity.received(VUFORIA, "onHandleAndroidMsg", "1009_" + type.ordinal() + "_0"));
            }
            // Runs the rest of the lifecycle so the activity is destroyed before UnityOutput
            // closes.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void volumeAndPowerKeysReachUnityAndTheMusicVolume() {
        try (UnityOutput unity = new UnityOutput()) {
            Activity xr = Robolectric.buildActivity(BrisatoXRUnityActivity.class).setup().get();
            // Volume up must move the music stream from 5 to 6 and send Unity two messages:
            // OnVolumnUp, then the new level as Volume 6.
            assertEquals(6, pressAndReadVolume(xr, KeyEvent.KEYCODE_VOLUME_UP));
            assertTrue(unity.received(VUFORIA, "OnVolumnUp", ""));
            assertTrue(unity.received(VUFORIA, "Volume", "6"));
            // The XR activity consumes the power key, and it reaches Unity as CloseBox.
            assertTrue(xr.onKeyDown(KeyEvent.KEYCODE_POWER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_POWER)));
            assertTrue(unity.received(VUFORIA, "CloseBox", ""));

            // The VR activity is built while the XR one still exists; volume down takes the stream
            // from 5 to 4.
            Activity vr = Robolectric.buildActivity(BrisatoVRUnityActivity.class).setup().get();
            assertEquals(4, pressAndReadVolume(vr, KeyEvent.KEYCODE_VOLUME_DOWN));
            assertTrue(unity.received(VUFORIA, "OnVolumnDown", ""));
            assertTrue(unity.received(VUFORIA, "Volume", "4"));
        }
    }

    @Test
    public void receiversForwardBroadcastsOnlyWhileTheActivityIsResumed() {
        String[] actions = {BrisatoReceiver.RESET_HEADTRACK_ACTION, BrisatoReceiver.ACTION_LOWBATTERY, BrisatoReceiver.ACTION_POWER};
        // Both activity classes go through the same checks, each with its own lifecycle.
        for (Class<? extends Activity> type : new Class[]{BrisatoXRUnityActivity.class, BrisatoVRUnityActivity.class}) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
            try (UnityOutput unity = new UnityOutput()) {
                // Broadcasts are delivered on the main looper, so it must be idled before the
                // checks read what Unity received.
                for (String action : actions) controller.get().sendBroadcast(new Intent(action));
                shadowOf(Looper.getMainLooper()).idle();
                // The reset head track, low battery and power broadcasts arrive as
                // ResetHeadTrackerFromAndroid, Electricity and CloseBox.
                assertTrue(type.getName(), unity.received(VUFORIA, "ResetHeadTrackerFromAndroid", "ResetHeadTracker"));
                assertTrue(unity.received(VUFORIA, "Electricity", ""));
                assertTrue(unity.received(VUFORIA, "CloseBox", ""));
            }
            // After pause the receivers must stop forwarding: a new UnityOutput sees no
            // UnitySendMessage for the same three broadcasts.
            controller.pause();
            try (UnityOutput unity = new UnityOutput()) {
                for (String action : actions) controller.get().sendBroadcast(new Intent(action));
                shadowOf(Looper.getMainLooper()).idle();
                assertFalse(unity.text(), unity.text().contains("UnitySendMessage"));
            }
            controller.stop().destroy();
        }
    }

    @Test
    public void unityServicesSendTheVrModeShutdownAndRebootBroadcasts() {
        Robolectric.buildActivity(BrisatoVRUnityActivity.class).setup();
        // Mode 1 sends switchvr with vr_mode true and mode 2 sends it with false.
        BrisatoVRUnityService.setSystemVRMode(1);
        BrisatoVRUnityService.setSystemVRMode(2);
        BrisatoVRUnityService.shutdownBroadcast();
        // The xr.unity class with the same simple name sends the same action and gives false for
        // mode 0; it sends the reboot action, while the vr class sends the shutdown action.
        com.brisato.lib.xr.unity.BrisatoVRUnityService.setSystemVRMode(1);
        com.brisato.lib.xr.unity.BrisatoVRUnityService.setSystemVRMode(0);
        com.brisato.lib.xr.unity.BrisatoVRUnityService.rebootBroadcast();
        List<String> sent = new ArrayList<String>();
        // Builds one entry per broadcast in send order, the action plus the vr_mode extra when
        // there is one, so the comparison checks both order and values.
        for (Intent intent : shadowOf(Host.app()).getBroadcastIntents()) {
            sent.add(intent.getAction() + (intent.hasExtra("vr_mode") ? " " + intent.getBooleanExtra("vr_mode", false) : ""));
        }
        assertEquals("[com.brisato.vr.sdk.action.switchvr true, com.brisato.vr.sdk.action.switchvr false, "
                + "com.nvr.action.ACTION_SHUTDOWN, com.brisato.vr.sdk.action.switchvr true, "
                + "com.brisato.vr.sdk.action.switchvr false, com.nvr.action.ACTION_REBOOT]", sent.toString());
    }

    @Test
    public void aVr9PlatformArraySetsTheSupportAndTheVrActivitysStartUp() {
        // Platform VR9, tracking 101, DTR opt, SDK DTR and multi-view 1, in the runtime's layout.
        SystemProperties.set(NVRNativeRuntime.PLATFORM_PROPERTY, "11,2,1,16666666,1,101,1,-1,0,1,0,0,0,0,0,0,0,1,0,1,-1,0,0,0,1");
        // A listener already in the setting must be kept, and the activity appends its own after a
        // colon.
        Settings.Secure.putString(Host.app().getContentResolver(), "enabled_vr_listeners", "com.other/.Listener");
        Activity activity = Robolectric.buildActivity(BrisatoVRUnityActivity.class).setup().get();
        assertEquals("com.other/.Listener:" + activity.getPackageName() + "/com.brisato.lib.vr.listener.NVRVrListener",
                Settings.Secure.getString(Host.app().getContentResolver(), "enabled_vr_listeners"));
        // The service the activity selected reflects the property: multi-view on, multi-view2 off,
        // DTR and direct render on, tracking type 101.
        BrisatoVRService service = BrisatoVR.getUsingBrisatoVRServiceGL();
        assertTrue(service.isSupportMultiView());
        assertFalse(service.isSupportMultiView2());
        assertTrue(service.isSupportDTR());
        assertTrue(service.isSupportDirectRender());
        assertEquals(101, service.getNVRSensor().getTrackingType());

        // A setting never written starts with the XR activity's listener alone.
        Settings.Secure.putString(Host.app().getContentResolver(), "enabled_vr_listeners", null);
        // With the setting unset there is nothing to join to, so no leading colon appears.
        Robolectric.buildActivity(BrisatoXRUnityActivity.class).setup();
        assertEquals(activity.getPackageName() + "/com.brisato.lib.vr.listener.NVRVrListener",
                Settings.Secure.getString(Host.app().getContentResolver(), "enabled_vr_listeners"));
    }
}
