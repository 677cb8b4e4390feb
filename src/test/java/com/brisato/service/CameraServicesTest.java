/*
 * Tests the camera-backed services: the marker service on the legacy Camera API, the SLAM service
 * on two camera2 devices, and the preview-size rules of BrisatoCameraDevice. Before each test a
 * BrisatoVRService is built from a new activity. After each test, every service that
 * getBrisatoService still returns is stopped, so a camera opened in one test is released before
 * the next. Robolectric shadows supply preview sizes, focus modes and camera ids, and tests call
 * readyToInit directly to get past the plugin gate.
 */
package com.brisato.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Looper;

import com.brisato.event.BrisatoEvent;
import com.brisato.event.BrisatoEventListener;
import com.brisato.event.BrisatoEventManager;
import com.brisato.lib.vr.BrisatoVR;
import com.brisato.lib.vr.sensor.BrisatoSLAMInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class CameraServicesTest {
    /**
     * Records listener callbacks in order; JUnit creates a new instance for each test, so each
     * test starts with an empty list.
     */
    final List<String> heard = new ArrayList<String>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        BrisatoVR.getBrisatoVRService(activity);
    }

    @After
    public void stopServices() {
        for (BrisatoService.TYPE type : BrisatoService.TYPE.values()) {
            // With a null context, types that were never created come back null, hence the check.
            BrisatoService service = BrisatoService.getBrisatoService(type, null);
            if (service != null) service.stopService();
        }
    }

    /**
     * Replaces the supported preview sizes of one camera id with the given width and height pairs.
     * The tests rely on these sizes still being seen when a service later opens the same id.
     */
    static void setPreviewSizes(int cameraId, int... widthHeight) {
        Camera camera = Camera.open(cameraId);
        ShadowCamera.ShadowParameters parameters = Shadow.extract(camera.getParameters());
        // Starts from an empty list so only the given sizes are supported.
        parameters.initSupportedPreviewSizes();
        for (int i = 0; i < widthHeight.length; i += 2) {
            parameters.addSupportedPreviewSize(widthHeight[i], widthHeight[i + 1]);
        }
        camera.release();
    }

    BrisatoMarkerProService marker() {
        // Each listener outcome is recorded as one word: busy, lib or start.
        BrisatoMarkerProService marker = (BrisatoMarkerProService) BrisatoService.getBrisatoService(BrisatoService.TYPE.MARKER, Host.app());
        marker.setBrisatoMarkerListener(new BrisatoMarkerService.IBrisatoMarkerListener() {
            @Override public void onFailedCameraBusy() { heard.add("busy"); }
            @Override public void onFailedLibError() { heard.add("lib"); }
            @Override public void onStartSuccess() { heard.add("start"); }
        });
        return marker;
    }

    @Test
    public void markerStartsTrackingAtTheBestPreviewSizeAndFocusesOnRequest() {
        setPreviewSizes(0, 640, 480, 1280, 720);
        final List<Integer> openedTags = new ArrayList<Integer>();
        BrisatoEventListener opened = new BrisatoEventListener() {
            @Override public String[] receivedEventTypes() { return new String[]{"e_co"}; }
            @Override public void handleEvent(BrisatoEvent event) { openedTags.add(event.getTag()); }
        };
        // Records the tag of every e_co event; a marker start must post exactly one, tagged 0.
        BrisatoEventManager.getInstance().registerEventListener(opened);
        BrisatoMarkerProService marker = marker();
        // Behind the plugin gate, as an available marker service would start.
        marker.readyToInit();
        marker.startMarkerRecognize();
        BrisatoEventManager.getInstance().unregisterEventListener(opened);

        assertEquals(1, openedTags.size());
        assertEquals(0, openedTags.get(0).intValue());
        assertEquals("[start]", heard.toString());
        assertTrue(marker.isSlamInited());
        // Of 640x480 and 1280x720 the marker picks 1280x720, and the same size is passed to SLAM
        // as FRAME_SIZE "1280,720".
        Camera.Size preview = marker.getBrisatoCameraDevice().getCamera().getParameters().getPreviewSize();
        assertEquals(1280, preview.width);
        assertEquals(720, preview.height);
        assertEquals("1280,720", BrisatoSLAMInterface.getParameters("FRAME_SIZE"));
        assertEquals(2, BrisatoSLAMInterface.f(BrisatoSLAMService.SLAM_PARAM.STATE_RUNNING.ordinal()));
        // The projection holds 16 values while tracking and is empty after stop.
        assertEquals(16, marker.getProjection().length);

        Camera camera = marker.getBrisatoCameraDevice().getCamera();
        ShadowCamera.ShadowParameters parameters = Shadow.extract(camera.getParameters());
        // The camera now lists FOCUS_MODE_AUTO; doAutoFocus must request focus and stopAutoFocus
        // must clear that request.
        parameters.setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_AUTO);
        marker.doAutoFocus();
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        marker.stopAutoFocus();
        assertFalse(shadowOf(camera).hasRequestedAutoFocus());

        marker.stopMarkerRecognize();
        assertFalse(marker.isSlamInited());
        assertEquals(0, marker.getProjection().length);
    }

    @Test
    public void busyCameraFailsTheMarker() {
        // Camera 0 is opened through the camera service first, so the marker start reports busy
        // and SLAM is never initialised.
        BrisatoCameraService cameras = (BrisatoCameraService) BrisatoService.getBrisatoService(BrisatoService.TYPE.CAMERA, Host.app());
        cameras.openCameraAsync(0);
        BrisatoMarkerProService marker = marker();
        marker.startMarkerRecognize();
        assertEquals("[busy]", heard.toString());
        assertFalse(marker.isSlamInited());
    }

    @Test
    public void cameraDeviceSizeRules() {
        setPreviewSizes(1, 1920, 1080, 1280, 960);
        Camera camera = Camera.open(1);
        BrisatoCameraDevice device = new BrisatoCameraDevice(1, null, camera);
        // No 1280x720: the first size 1280 wide wins.
        assertArrayEquals(new int[]{1280, 960}, device.getBestPreViewSize());
        // The marker's rule with no size sharing the width or height: the first supported size.
        assertArrayEquals(new int[]{800, 600}, marker().getBestPreViewSize(Arrays.asList(camera.new Size(800, 600), camera.new Size(640, 480))));

        // For a request of 1000 by 700, both 1920x1080 and 1280x720 are large enough, and the
        // expected pick, 1280, is the smaller of the two; 640x480 is too small.
        Camera.Size[] choices = {camera.new Size(1920, 1080), camera.new Size(1280, 720), camera.new Size(640, 480)};
        Camera.Size chosen = device.chooseOptimalSize(camera, choices, 1000, 700);
        assertEquals(1280, chosen.width);
        // An exact match wins even below the minimum size.
        assertEquals(200, device.chooseOptimalSize(camera, new Camera.Size[]{camera.new Size(200, 150)}, 200, 150).width);
        // Nothing big enough: the first choice.
        assertEquals(640, device.chooseOptimalSize(camera, new Camera.Size[]{camera.new Size(640, 480)}, 1280, 720).width);
        camera.release();
    }

    @Test
    public void slamStartsAndStopsThroughTheDualCameras() {
        CameraManager manager = (CameraManager) Host.app().getSystemService(Context.CAMERA_SERVICE);
        // Two camera2 ids are registered so that both dual devices can open.
        shadowOf(manager).addCamera("1", ShadowCameraCharacteristics.newCameraCharacteristics());
        shadowOf(manager).addCamera("2", ShadowCameraCharacteristics.newCameraCharacteristics());
        BrisatoSLAMProService slam = (BrisatoSLAMProService) BrisatoService.getBrisatoService(BrisatoService.TYPE.SLAM, Host.app());
        slam.setBrisatoSLAMListener(new BrisatoSLAMService.IBrisatoSLAMListener() {
            @Override public void onStartSuccess(BrisatoCamera2Device.CAMERA_ID id) { heard.add("start " + id); }
            @Override public void onFailedLibError(BrisatoCamera2Device.CAMERA_ID id) { heard.add("lib " + id); }
            @Override public void onFailedCameraBusy(BrisatoCamera2Device.CAMERA_ID id) { heard.add("busy " + id); }
        });
        // STATE_LOSS reads -255 before start and reads the same again after stop.
        assertEquals(-255, slam.getParameterInt(BrisatoSLAMService.SLAM_PARAM.STATE_LOSS.ordinal()));
        // Behind the plugin gate, as an available SLAM service would start.
        slam.readyToInit();
        slam.start();
        // The start callbacks arrive only after the main looper is idled, one for each dual
        // camera.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[start DUAL_LEFT, start DUAL_RIGHT]", heard.toString());
        assertTrue(slam.isRunning());
        // Setting STATE_LOSS to 1 makes hasLoss true.
        slam.setParameterInt(BrisatoSLAMService.SLAM_PARAM.STATE_LOSS.ordinal(), 1);
        assertTrue(slam.hasLoss());
        // String parameters round-trip by key.
        slam.setParameters("map", "room");
        assertEquals("room", slam.getParameters("map"));
        assertNotNull(slam.getProjection());

        slam.stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(slam.isRunning());
        assertEquals(-255, slam.getParameterInt(BrisatoSLAMService.SLAM_PARAM.STATE_LOSS.ordinal()));
    }
}
