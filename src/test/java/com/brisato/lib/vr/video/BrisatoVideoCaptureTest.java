/*
 * Tests the BrisatoVideoCapture singleton: how a video capture counts frames to its end, which
 * path getFilePath reports, how a screenshot's pixel buffer ends up as an upright PNG reported to
 * the listener, and that a refused screenshot leaves no screenshot mode set. Fields are set
 * directly to skip the checks in startCapture, and the recorder is replaced with one whose GL and
 * encoder methods do nothing.
 */
package com.brisato.lib.vr.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brisato.lib.vr.BrisatoVR;
import com.brisato.lib.vr.BrisatoVRService;
import com.brisato.lib.vr.e;
import com.brisato.lib.vr.listener.NVRScreenShotListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrisatoVideoCaptureTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void captureEndsAfterSecondsTimes33RecordedFrames() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        BrisatoVRService service = BrisatoVR.getBrisatoVRService(activity);
        BrisatoVideoCapture capture = BrisatoVideoCapture.getInstance();
        capture.setBrisatoVRService(service);
        // While isScreenShot is false, getFilePath reports the mp4 path.
        capture.mp4File = folder.newFile("clip.mp4");
        assertEquals(capture.mp4File.getAbsolutePath(), capture.getFilePath());
        // What startCapture sets once every check passes, for 1 second.
        capture.startCaptured = true;
        // Seconds times FRAMES_PER_SECONDS is the frame count that ends the capture; for 1 second
        // that is 33 frames.
        capture.endCaptureFrameCount = 1 * BrisatoVideoCapture.FRAMES_PER_SECONDS;
        // Empty overrides let frame counting run with no EGL context or media encoder.
        capture.brisatoGLRecoder = new BrisatoGLRecorder(null) {
            @Override public void init(int width, int height, javax.microedition.khronos.egl.EGLConfig c, boolean s) { }
            @Override public void startEncoder(File file, int bit) { }
            @Override public void onDrawCaptureFrame(boolean a, boolean b, boolean c) { }
            @Override public void stopEncoder(com.brisato.lib.vr.listener.NVRVideoCaptureListener l) { }
        };
        capture.onBeginDrawFrame();
        long tick = 0;
        // The 1000 cap stops the loop if the capture never ends; each call passes the next tick.
        while (capture.isStartCaptured() && tick < 1000) {
            capture.onFinishDrawFrame(tick++);
        }
        // 33 recorded frames on even ticks 0..64, then the stop on tick 66.
        assertEquals(67, tick);
        assertFalse(capture.isStartCaptured());

        // With isScreenShot set, getFilePath switches to the screenshot path; the flag is reset
        // because the singleton outlives this test.
        capture.isScreenShot = true;
        capture.screenShotFilePath = "/sdcard/shot.png";
        assertEquals("/sdcard/shot.png", capture.getFilePath());
        capture.isScreenShot = false;
    }

    /**
     * Native graphics mode makes BitmapFactory decode the real pixels of the written PNG.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenshotIsWrittenUpright() throws Exception {
        final List<String> heard = new ArrayList<String>();
        // The listener is held on the singleton, so it is cleared again before the test ends.
        BrisatoVideoCapture.getInstance().screenShotListener = new NVRScreenShotListener() {
            @Override public void onScreenShotFinished(boolean success, String filePath) { heard.add(success + " " + filePath); }
        };
        String path = new File(folder.getRoot(), "shot.png").getPath();
        // GL rows bottom-up, bytes R, G, B, A: the bottom row is red, the top row blue.
        int red = 0xff0000ff, blue = 0xffff0000;
        new e(path, new int[]{red, red, blue, blue}, 2, 2).run();
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // The red row, at the bottom in GL order, must be at y 0 of the decoded file and blue at y
        // 1, so the rows were flipped.
        assertEquals(0xff0000ff, bitmap.getPixel(0, 0));
        assertEquals(0xffff0000, bitmap.getPixel(1, 1));
        // The listener hears success together with the same path.
        assertEquals("[true " + path + "]", heard.toString());
        BrisatoVideoCapture.getInstance().screenShotListener = null;
        assertTrue(new File(path).length() > 0);
    }

    @Test
    public void aScreenshotWithoutTheCameraBackgroundKeepsThatChoiceForTheEncoder() {
        BrisatoVideoCapture capture = BrisatoVideoCapture.getInstance();
        // Refused at the gate, with the choice the encoder's start reads to open the camera; the
        // refusal leaves no screenshot mode behind for a later video capture.
        capture.startScreenShot(null, new File(folder.getRoot(), "shot.png").getPath(), null, false);
        assertFalse(capture.isScreenShot());
        assertFalse(capture.isScreenShotWithCameraBg());
        capture.destroy();
    }
}
