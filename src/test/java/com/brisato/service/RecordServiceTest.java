package com.brisato.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Bundle;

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

        BrisatoRecordService record = (BrisatoRecordService) BrisatoService.getBrisatoService(BrisatoService.TYPE.RECORD, Host.app());
        capture.startCapture(listener, record);
        assertEquals(2, failures);

        // Behind the gate the service connects, but the record plugin is still not verified.
        record.readyToInit();
        capture.startCapture(listener, record, 5);
        assertEquals(3, failures);

        // Declared in the meta-data on a device with a camera, the plugin is supported, but no VR
        // service has been handed to the capture.
        shadowOf(Host.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Bundle metaData = new Bundle();
        metaData.putString(BrisatoVR.META_PLUGINS, "RECORD");
        shadowOf(Host.app().getPackageManager()).getInternalMutablePackageInfo(Host.app().getPackageName()).applicationInfo.metaData = metaData;
        BrisatoPluginManager.clear();
        BrisatoPluginManager.getInstance().initEngineSDKType(null, Host.app());
        assertTrue(BrisatoVR.isPluginRecordSupported());
        capture.startCapture(listener, record, 5);
        assertEquals(4, failures);
        assertFalse(capture.isStartCaptured());
        record.stopService();
    }
}
