/*
 * Runs a BrisatoVRActivity subclass under Robolectric and checks what it does for its VR service
 * and the system around it. The activity owns one BrisatoVRService, which its view shares, and
 * lifecycle callbacks drive that service. BrisatoEvents dispatched on the BrisatoEventManager
 * singleton drive volume and permission requests, and results go back out as events. Outside
 * services and the headset OS manager are installed through Host, and their binds complete only
 * after the main looper idles.
 */
package com.brisato.lib.vr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;

import com.brisato.event.BrisatoEvent;
import com.brisato.event.BrisatoEventListener;
import com.brisato.event.BrisatoEventManager;
import com.brisato.service.BrisatoVirtualMouseManager;
import com.brisato.vrconfig.NVRConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import standin.BrisatoVRManagerStandIn;
import standin.Host;
import standin.VRConfigServiceStandIn;
import standin.VirtualMouseServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class BrisatoVRActivityTest {

    /**
     * Installs a BrisatoVRView during creation; the first test checks that the view shares the
     * activity's service.
     */
    public static class AppActivity extends BrisatoVRActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setNVRView(new BrisatoVRView(this));
        }
    }

    /**
     * Creates an empty file in BrisatoSDK.Log on external storage with its modified time set age
     * milliseconds in the past, so the log cleanup can judge it by age.
     */
    static File logFile(String name, long age) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "BrisatoSDK.Log");
        dir.mkdirs();
        File file = new File(dir, name);
        file.createNewFile();
        file.setLastModified(System.currentTimeMillis() - age);
        return file;
    }

    @Test
    public void teardownRunsWhereTheTaskTypeSaysAndDestroysOnlyWhenFinishing() throws Exception {
        // One week in milliseconds: 7 × 24 × 3600 × 1000 = 604,800,000.
        long week = 7L * 24 * 3600 * 1000;
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();
        BrisatoVRService service = activity.getBrisatoVRService();
        assertSame(service, activity.getBrisatoVRView().getBrisatoVRService());
        // One file is a week plus a minute old and the other only a minute old; only the first is
        // expected to be deleted.
        File old = logFile("old.log", week + 60000);
        File recent = logFile("recent.log", 60000);

        // With task type 1, pause leaves the service alone, and the service pause and log cleanup
        // happen at stop.
        activity.setTaskType(1);
        controller.pause();
        assertTrue(old.exists());
        assertFalse(service.paused);
        controller.stop();
        assertTrue(service.paused);
        assertFalse(old.exists());
        assertTrue(recent.exists());
        // Stopping without finishing leaves the renderer in place.
        assertFalse(service.renderDestroyed);

        // Restart and resume clear the paused flag again.
        controller.restart().resume();
        assertFalse(service.paused);
        // With task type 0 and the activity finishing, teardown runs at pause and this time
        // destroys the renderer.
        activity.setTaskType(0);
        activity.finish();
        controller.pause();
        assertTrue(service.renderDestroyed);
    }

    @Test
    public void keyEventsReachTheServicePacked() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // Releasing Enter lands in slot 42 as 1066, which is ACTION_UP (1) × 1000 + KEYCODE_ENTER
        // (66).
        assertEquals(1066, activity.getBrisatoVRService().intKeyValues.get(42).intValue());
    }

    @Test
    public void volumeEventsStepWithFloorAndCeiling() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Each pair is {start, expected}. "e_vd" lowers the music volume by a step that varies (10
        // → 8, 9 → 6) and stops at 0 (2 → 0).
        int[][] steps = {{10, 8}, {9, 6}, {2, 0}};
        for (int[] step : steps) {
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, step[0], 0);
            BrisatoEventManager.getInstance().dispatchEvent(new BrisatoEvent("e_vd"));
            assertEquals(step[1], audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
        // "e_vp" raises the volume (8 → 11, 9 → 11) and stops at 15 when starting from 14.
        int[][] ups = {{8, 11}, {9, 11}, {14, 15}};
        for (int[] step : ups) {
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, step[0], 0);
            BrisatoEventManager.getInstance().dispatchEvent(new BrisatoEvent("e_vp"));
            assertEquals(step[1], audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    }

    @Test
    public void permissionRequestAsksOnlyWhatIsNotGrantedAndReportsTheResult() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Marks CAMERA as already granted in the package's own info.
        PackageInfo info = shadowOf(Host.app().getPackageManager()).getInternalMutablePackageInfo(Host.app().getPackageName());
        info.requestedPermissions = new String[]{"android.permission.CAMERA"};
        info.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
        BrisatoEvent request = new BrisatoEvent("e_rps");
        request.setObjData("names", new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"});
        BrisatoEventManager.getInstance().dispatchEvent(request);
        // Only the ungranted RECORD_AUDIO permission is requested.
        assertArrayEquals(new String[]{"android.permission.RECORD_AUDIO"},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        final List<String> results = new ArrayList<String>();
        // Collects "cc_prst" events, which report the result of a permission request.
        BrisatoEventListener listener = new BrisatoEventListener() {
            @Override public String[] receivedEventTypes() { return new String[]{"cc_prst"}; }
            @Override public void handleEvent(BrisatoEvent event) { results.add(event.getEventType()); }
        };
        BrisatoEventManager.getInstance().registerEventListener(listener);
        // Only request code 100 is reported; the result for code 7 produces no event, which leaves
        // one.
        activity.onRequestPermissionsResult(100, new String[]{"android.permission.RECORD_AUDIO"}, new int[]{0});
        activity.onRequestPermissionsResult(7, new String[0], new int[0]);
        BrisatoEventManager.getInstance().unregisterEventListener(listener);
        assertEquals(1, results.size());
    }

    @Test
    public void checkerIsTheMd5OfTheSigningModulus() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // signing.pem is a test resource, and its DER bytes become the package's only signature.
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(getClass().getResourceAsStream("/signing.pem"));
        PackageInfo info = shadowOf(Host.app().getPackageManager()).getInternalMutablePackageInfo(Host.app().getPackageName());
        info.signatures = new Signature[]{new Signature(cert.getEncoded())};
        // The key's text gives its modulus in hex under Conscrypt and in decimal under the JDK's provider.
        BigInteger rsaModulus = ((RSAPublicKey) cert.getPublicKey()).getModulus();
        String modulus = cert.getPublicKey().toString().contains("modulus=") ? rsaModulus.toString(16) : rsaModulus.toString();
        // The digest is taken over the bytes of the modulus text, not the binary modulus. %032x
        // keeps leading zeros, so the expected value always has 32 hex digits.
        String expected = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(modulus.getBytes())));
        assertEquals(expected, activity.getChecker(activity));
        // With no signatures the checker returns null instead of a digest.
        info.signatures = new Signature[0];
        assertNull(activity.getChecker(activity));
    }

    @Test
    public void storeSettingsGoThroughTheOsManager() {
        // The manager holds channel code "MR01" and two stored parameters, and the activity reads
        // store settings only through it.
        BrisatoVRManagerStandIn manager = new BrisatoVRManagerStandIn("MR01", true);
        manager.parameters.put("current_nvr_store_channel", "store7");
        manager.parameters.put("current_nvr_store_oversea", "TRUE");
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Before the manager is installed, reads give null and writes report false.
        assertNull(activity.getStoreChannel());
        assertFalse(activity.setHwcComposePolicy(2));
        Host.installVRManager(manager);
        assertEquals("store7", activity.getStoreChannel());
        // The stored text "TRUE" reads as true.
        assertTrue(activity.isStoreOversea());
        assertEquals("MR01", activity.getChannelCode());
        assertTrue(activity.isDistortionEnable());
        // The policy is written back into the manager's parameters as the text "2".
        assertTrue(activity.setHwcComposePolicy(2));
        assertEquals("2", manager.parameters.get("current_nvr_hwccompose_policy"));

        // On the headset OS, an activity adds its VR listener to the setting never written.
        Robolectric.buildActivity(AppActivity.class).setup();
        // The listener entry is the package name, "/", then the listener class name.
        assertEquals(activity.getPackageName() + "/com.brisato.lib.vr.listener.NVRVrListener",
                Settings.Secure.getString(Host.app().getContentResolver(), "enabled_vr_listeners"));
    }

    @Test
    public void theVrServiceIsTheConfigServicesClientUntilItIsDestroyed() throws Exception {
        // The config service holds config "hmd" and channel "ch1"; its bind completes during the
        // looper idle that follows.
        VRConfigServiceStandIn configService = new VRConfigServiceStandIn(new NVRConfig("hmd", new float[]{1.5f}), "ch1");
        Host.installService(VRConfigServiceStandIn.ACTION, VRConfigServiceStandIn.class.getName(), configService);
        BrisatoVRService service = Robolectric.buildActivity(AppActivity.class).setup().get().getBrisatoVRService();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("hmd", service.vrConfig.getName());
        assertEquals("ch1", service.vrConfig.getChannel());
        // When registering, the service hands its platform and the app's package name to the
        // config service.
        assertEquals(service.getPlatform().getPlatform(), configService.platform);
        assertEquals(Host.app().getPackageName(), configService.helperPackage);
        // Calls on the registered listener reach the service, so setFPS(true) sets enableFPS.
        configService.listener.setFPS(true);
        assertTrue(service.enableFPS);

        // Destroying the service unregisters its listener and unbinds exactly once.
        BrisatoVR.destroyBrisatoVRService();
        assertNull(configService.listener);
        assertEquals(1, shadowOf(Host.app()).getUnboundServiceConnections().size());

        // A manager started without a client connects, and registers again when the service
        // comes back after dying.
        new BrisatoVRManager().onStart(Host.app(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(configService.listener);
        // The newest bound connection belongs to the manager. A disconnect followed by a reconnect
        // on it must register a fresh listener, which shows as the field set back from null.
        List<ServiceConnection> bound = shadowOf(Host.app()).getBoundServiceConnections();
        ComponentName component = new ComponentName("com.brisato.host", VRConfigServiceStandIn.class.getName());
        configService.listener = null;
        bound.get(bound.size() - 1).onServiceDisconnected(component);
        bound.get(bound.size() - 1).onServiceConnected(component, configService);
        assertNotNull(configService.listener);
    }

    @Test
    public void virtualMouseEnablesOnceAndRecentres() {
        VirtualMouseServiceStandIn mouse = new VirtualMouseServiceStandIn();
        Host.installService(VirtualMouseServiceStandIn.ACTION, VirtualMouseServiceStandIn.class.getName(), mouse);
        final List<Boolean> results = new ArrayList<Boolean>();
        BrisatoVirtualMouseManager manager = new BrisatoVirtualMouseManager();
        BrisatoVirtualMouseManager.VirtualMouseServiceListener listener = new BrisatoVirtualMouseManager.VirtualMouseServiceListener() {
            @Override public void onServiceRegisterResult(boolean isEnable) { results.add(isEnable); }
        };
        // Registration returns true at once and calls the listener with true after the bind.
        assertTrue(manager.registerService(Host.app(), listener));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[true]", results.toString());

        // Enabling twice starts the mouse only once, and the start places it at the screen centre
        // using integer halves of the display size.
        assertTrue(manager.setEnableMouse(true));
        assertTrue(manager.setEnableMouse(true));
        assertEquals(1, mouse.starts);
        int width = Host.app().getResources().getDisplayMetrics().widthPixels;
        int height = Host.app().getResources().getDisplayMetrics().heightPixels;
        assertEquals(width / 2, mouse.x);
        assertEquals(height / 2, mouse.y);
        // Disabling stops the mouse once.
        assertTrue(manager.setEnableMouse(false));
        assertEquals(1, mouse.stops);

        // Unregistered, it binds again on the next register; a register before that bind connects
        // undoes it.
        manager.unregisterService();
        // Once unregistered, enabling fails until the next register.
        assertFalse(manager.setEnableMouse(true));
        assertTrue(manager.registerService(Host.app(), listener));
        assertTrue(manager.registerService(Host.app(), listener));
        // Two unbinds in all: one from unregisterService and one from the second register.
        assertEquals(2, shadowOf(Host.app()).getUnboundServiceConnections().size());
    }
}
