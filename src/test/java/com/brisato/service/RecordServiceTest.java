/*
 * Checks under Robolectric that BrisatoVideoCapture.startCapture reports each refusal through the
 * listener's onFailed, first with no service, then with a record service not yet made ready, then
 * after readyToInit. It then declares the RECORD plugin and reinitialises BrisatoPluginManager,
 * and expects record support to stay off. One listener and its counter serve every step, so the
 * steps must run in this order.
 */
package com.brisato.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.brisato.lib.vr.BrisatoVR;
import com.brisato.lib.vr.verify.BrisatoPluginManager;

import com.brisato.lib.vr.listener.NVRVideoCaptureListener;
import com.brisato.lib.vr.video.BrisatoVideoCapture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class RecordServiceTest {
    /**
     * JUnit makes a new instance for each test, so this starts at 0; it is never reset, so each
     * refusal must raise it by exactly one to give 1, 2 and 3.
     */
    int failures = 0;

    @Test
    public void startCaptureRefusalsReachTheListener() {
        NVRVideoCaptureListener listener = new NVRVideoCaptureListener() {
            @Override public void onFailed() { failures++; }
            @Override public void onFinished(String filePath) { }
        };
        BrisatoVideoCapture.clear();
        BrisatoVideoCapture capture = BrisatoVideoCapture.getInstance();
        capture.startCapture(listener, null);
        assertEquals(1, failures);

        // The factory's result for TYPE.RECORD is cast, so it must be a BrisatoRecordService;
        // readyToInit has not been called yet when the next start is tried.
        BrisatoRecordService record = (BrisatoRecordService) BrisatoService.getBrisatoService(BrisatoService.TYPE.RECORD, Host.app());
        capture.startCapture(listener, record);
        assertEquals(2, failures);

        // Behind the gate the service connects, but the record plugin is still not verified.
        record.readyToInit();
        // The overload with an extra int argument must report its refusal through the same
        // listener.
        capture.startCapture(listener, record, 5);
        assertEquals(3, failures);

        // Declared in the meta-data on a device with a camera, the plugin is still not supported for
        // an app that is not signed with a pro keystore.
        shadowOf(Host.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Host.declarePlugins("RECORD");
        BrisatoPluginManager.clear();
        // The manager is cleared and reinitialised only after the meta-data and camera feature are
        // set, so this initialisation runs with both in place.
        BrisatoPluginManager.getInstance().initEngineSDKType(null, Host.app());
        assertFalse(BrisatoVR.isPluginRecordSupported());
        // No start above succeeded, so the capture is expected to report that it has not started.
        assertFalse(capture.isStartCaptured());
        record.stopService();
    }
}
