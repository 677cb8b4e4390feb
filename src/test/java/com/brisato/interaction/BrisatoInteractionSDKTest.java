/*
 * Drives the xr and vr BrisatoInteractionSDK bridges through NVRInteractionManager, using a
 * scripted controller provider bound via Host, and captures what reaches Unity with UnityOutput.
 * Provider calls such as connect, key, touch, pose, battery and config feed the manager. The
 * bridge turns them into "onHandleAndroidMsg" strings for one Unity object, steps the music volume
 * and answers pose, battery and model queries. The provider has to be bound before a bridge is
 * built, because a bridge built without it gets no events.
 */
package com.brisato.interaction;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.brisato.lib.vr.unity.BrisatoVRUnityActivity;
import com.brisato.lib.xr.unity.BrisatoXRUnityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ControllerDataProviderStandIn;
import standin.Host;
import standin.UnityOutput;

@RunWith(RobolectricTestRunner.class)
public class BrisatoInteractionSDKTest {
    /**
     * Name of the Unity object that every bridge message is sent to.
     */
    static final String VUFORIA = "BrisatoVuforia";

    final ControllerDataProviderStandIn provider = new ControllerDataProviderStandIn();

    /**
     * Installs the provider; the manager binds it once it finds it.
     */
    void installProvider() {
        Host.installService(ControllerDataProviderStandIn.ACTION, ControllerDataProviderStandIn.class.getName(), provider);
        // The manager is queried so that it looks up the service just installed; idling the main
        // looper then runs the bind callbacks.
        NVRInteractionManager.getInstance().isInteractionSDKEnabled();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets STREAM_MUSIC to the given level and returns the activity, so a level of 5 leaves room
     * to step either way.
     */
    static Activity withVolume(Activity activity, int volume) {
        ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        return activity;
    }

    static int musicVolume(Activity activity) {
        return ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Test
    public void xrBridgeSendsKeysTouchesAndConnections() throws Exception {
        Activity activity = withVolume(Robolectric.buildActivity(BrisatoXRUnityActivity.class).setup().get(), 5);
        installProvider();
        try (UnityOutput unity = new UnityOutput()) {
            // Building the bridge is what hooks it to the manager, so the instance itself is not
            // kept.
            new com.brisato.lib.xr.unity.BrisatoInteractionSDK();
            // The connect state, hand and controller type go in as enum ordinals, with a null name
            // that the message spells "NULL".
            provider.connect(NVRAction.NACTION_CONNECT_STATE.CONNECT.ordinal(),
                    NVRAction.NACTION_HAND_TYPE.HAND_RIGHT.ordinal(), NVRAction.NACTION_CONTROLLER_TYPE.CONTROL_6DOF.ordinal(), null);
            int volume = musicVolume(activity);
            provider.key(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.ACTION_DOWN);
            provider.key(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.ACTION_UP);
            provider.touch(MotionEvent.ACTION_MOVE, 3, 4, 0);
            // Delivers the work posted to the main looper before the checks run.
            shadowOf(Looper.getMainLooper()).idle();

            // Passing unity.text() as the message prints all received output if the check fails.
            // Key messages carry the Android action (0 down, 1 up) and keycode 24, which is volume
            // up. The touch message carries ACTION_MOVE (2) and the coordinates as floats. On this
            // bridge each message ends in an extra "_2" field.
            assertTrue(unity.text(), unity.received(VUFORIA, "onHandleAndroidMsg", "1017_1_1_NULL_2"));
            assertTrue(unity.received(VUFORIA, "onHandleAndroidMsg", "1015_0_24_2"));
            assertTrue(unity.received(VUFORIA, "onHandleAndroidMsg", "1015_1_24_2"));
            assertTrue(unity.received(VUFORIA, "onHandleAndroidMsg", "1016_2_3.0_4.0_2"));
            // A volume-up down/up pair raises the stream by exactly one, and the XR bridge also
            // reports the new level in a "Volume" message.
            assertEquals(volume + 1, musicVolume(activity));
            assertTrue(unity.received(VUFORIA, "Volume", String.valueOf(volume + 1)));
        }
    }

    @Test
    public void vrBridgeSendsKeysTouchesAndConnections() throws Exception {
        Activity activity = withVolume(Robolectric.buildActivity(BrisatoVRUnityActivity.class).setup().get(), 5);
        installProvider();
        try (UnityOutput unity = new UnityOutput()) {
            new com.brisato.lib.vr.unity.BrisatoInteractionSDK();
            // Here the controller type is a raw 1 and the name is "pad". The VR message has no
            // trailing field, which gives "1017_1_0_pad".
            provider.connect(NVRAction.NACTION_CONNECT_STATE.CONNECT.ordinal(),
                    NVRAction.NACTION_HAND_TYPE.HAND_LEFT.ordinal(), 1, "pad");
            int volume = musicVolume(activity);
            provider.key(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.ACTION_DOWN);
            provider.key(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.ACTION_UP);
            provider.touch(MotionEvent.ACTION_DOWN, 5, 6, 0);
            shadowOf(Looper.getMainLooper()).idle();

            assertTrue(unity.text(), unity.received(VUFORIA, "onHandleAndroidMsg", "1017_1_0_pad"));
            // Keycode 25 is volume down, and the touch is ACTION_DOWN (0) at 5.0, 6.0.
            assertTrue(unity.received(VUFORIA, "onHandleAndroidMsg", "1015_0_25"));
            assertTrue(unity.received(VUFORIA, "onHandleAndroidMsg", "1015_1_25"));
            assertTrue(unity.received(VUFORIA, "onHandleAndroidMsg", "1016_0_5.0_6.0"));
            // Volume down lowers the stream by one; no "Volume" message is checked on this bridge.
            assertEquals(volume - 1, musicVolume(activity));
        }
    }

    @Test
    public void poseBatteryAndRecentreByHand() throws Exception {
        installProvider();
        com.brisato.lib.xr.unity.BrisatoInteractionSDK sdk = new com.brisato.lib.xr.unity.BrisatoInteractionSDK();
        // Seven floats go in for the right hand and come back unchanged from index 1, as does the
        // battery level of 80.
        float[] pose = {0.1f, 0.2f, 0.3f, 0.9f, 1, 2, 3};
        provider.pose(NVRAction.NACTION_HAND_TYPE.HAND_RIGHT.ordinal(), pose);
        provider.battery(NVRAction.NACTION_HAND_TYPE.HAND_RIGHT.ordinal(), 80);
        assertArrayEquals(pose, sdk.getControllerPose(1), 0);
        assertEquals(80, sdk.getControllerBatteryLevel(1));
        // Recentring calls the provider once and resets the stored pose to {0, 0, 0, 1, 0, 0, 0}.
        sdk.resetController();
        assertEquals(1, provider.recentres);
        assertArrayEquals(new float[]{0, 0, 0, 1, 0, 0, 0}, sdk.getControllerPose(1), 0);
        // Index 2 is past the pose storage, so it throws ArrayIndexOutOfBoundsException instead of
        // returning a default.
        try {
            sdk.getControllerPose(2);
            throw new AssertionError("hand 2 accepted");
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void modelConfigurationIsReadFromTheProvidersText() throws Exception {
        installProvider();
        com.brisato.lib.xr.unity.BrisatoInteractionSDK sdk = new com.brisato.lib.xr.unity.BrisatoInteractionSDK();
        // In this key=value text, version=2 marks a V2 config and the parameters line marks V2
        // parameters as set. The keys line gives the key list string, and the whole text is
        // returned as is.
        String text = "version=2\nparameters=scale:1\nkeys=trigger,menu";
        provider.config(com.brisato.api.ControllerConfig.CONFIG_TYPE_UNITY, text);
        assertTrue(sdk.isSupportControllerModel());
        assertEquals(text, sdk.getControllerModelConfig());
        assertTrue(sdk.isSptModelConfigV2());
        assertTrue(sdk.isV2ModelParameterConfigured());
        assertEquals("trigger,menu", sdk.getModelConfigV2KeyListStr());
        // A new config replaces the old one, and with "version=1" it is no longer V2.
        provider.config(com.brisato.api.ControllerConfig.CONFIG_TYPE_UNITY, "version=1");
        assertFalse(sdk.isSptModelConfigV2());
    }

    @Test
    public void withoutTheProviderTheBridgeRegistersNoListener() throws Exception {
        // The manager is a singleton, so the key listener left by earlier tests is cleared first.
        NVRInteractionManager.getInstance().setCKeyListener(null);
        // Built before any provider is bound, the bridge reports itself disabled and registers
        // nothing.
        com.brisato.lib.xr.unity.BrisatoInteractionSDK sdk = new com.brisato.lib.xr.unity.BrisatoInteractionSDK();
        assertFalse(sdk.isInteractionSDKEnabled());
        installProvider();
        try (UnityOutput unity = new UnityOutput()) {
            // Even with the provider bound, a key produces no Unity output, because the bridge
            // never registered.
            provider.key(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.ACTION_DOWN);
            assertEquals("", unity.text());
        }
    }
}
