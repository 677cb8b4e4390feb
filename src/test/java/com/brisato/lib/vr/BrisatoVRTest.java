/*
 * Checks BrisatoVR's static helpers with hand-built inputs. A config file is read into a map, and
 * a 2×2 YUV image is packed into NV21 bytes. One activity gets the same cached BrisatoVRService
 * until it is destroyed. A Unity init whose licence check fails must reach the registered verify
 * listeners with the same code the plugin manager keeps.
 */
package com.brisato.lib.vr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.Image;

import com.brisato.lib.vr.listener.NVRVerifyListener;
import com.brisato.lib.vr.verify.BrisatoPluginManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrisatoVRTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readConfigDataSkipsCommentsAndBlankLines() throws Exception {
        File file = folder.newFile("cfg.txt");
        try (FileWriter writer = new FileWriter(file)) {
            // Only two of the five lines hold key=value pairs; the comment, the blank line and
            // "broken line" (no '=') are skipped. Spaces around '=' are trimmed, so "WIDTH = 1920"
            // maps WIDTH to "1920".
            writer.write("# camera\n\nWIDTH = 1920\nCAMERA_SOURCE=1\nbroken line\n");
        }
        HashMap<String, String> map = BrisatoVR.readConfigData(file.getPath());
        assertEquals(2, map.size());
        assertEquals("1920", map.get("WIDTH"));
        assertEquals("1", map.get("CAMERA_SOURCE"));
        // A missing file yields an empty map instead of an exception.
        assertTrue(BrisatoVR.readConfigData(new File(folder.getRoot(), "missing.txt").getPath()).isEmpty());
    }

    /**
     * An Image.Plane over a fixed byte array with the given row and pixel strides.
     */
    static class TestPlane extends Image.Plane {
        final ByteBuffer buffer;
        final int rowStride, pixelStride;

        TestPlane(byte[] data, int rowStride, int pixelStride) {
            this.buffer = ByteBuffer.wrap(data);
            this.rowStride = rowStride;
            this.pixelStride = pixelStride;
        }

        @Override public int getRowStride() { return rowStride; }
        @Override public int getPixelStride() { return pixelStride; }
        @Override public ByteBuffer getBuffer() { return buffer; }
    }

    /**
     * An image of format 35 (ImageFormat.YUV_420_888), 2 × 2 pixels, that returns its planes in
     * the order given: Y, U, V.
     */
    static class TestImage extends Image {
        final Plane[] planes;

        TestImage(Plane... planes) {
            this.planes = planes;
        }

        @Override public int getFormat() { return 35; }
        @Override public int getWidth() { return 2; }
        @Override public int getHeight() { return 2; }
        @Override public long getTimestamp() { return 0; }
        @Override public int getTransform() { return 0; }
        @Override public int getScalingMode() { return 0; }
        @Override public Plane[] getPlanes() { return planes; }
        @Override public void close() { }
    }

    @Test
    public void yuv420ToNv21HonoursStrides() {
        // 2x2 frame, Y rows padded to 4 bytes, U and V interleaved with pixel stride 2.
        Image image = new TestImage(
                new TestPlane(new byte[]{1, 2, 0, 0, 3, 4, 0, 0}, 4, 1),
                new TestPlane(new byte[]{10, 0}, 4, 2),
                new TestPlane(new byte[]{20, 0}, 4, 2));
        // Y is read row by row using the row stride, which skips the padding zeros and gives 1, 2,
        // 3, 4. The single chroma pair follows with V first and then U, giving 20, 10.
        assertArrayEquals(new byte[]{1, 2, 3, 4, 20, 10}, BrisatoVR.YUV420toNV21(image));
    }

    @Test
    public void oneServicePerActivityAndFreshAfterDestroy() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // The service keeps the engine type passed on the first request. A repeat request returns
        // the same service, which is also the one in GL use.
        BrisatoVRService service = BrisatoVR.getBrisatoVRService(activity, 3);
        assertSame(service, BrisatoVR.getBrisatoVRService(activity, 3));
        assertSame(service, BrisatoVR.getUsingBrisatoVRServiceGL());
        assertEquals(3, service.getEngineType());
        BrisatoVR.destroyBrisatoVRService();
        // After destroy, the one-argument call builds a new service.
        assertNotSame(service, BrisatoVR.getBrisatoVRService(activity));
    }

    @Test
    public void licenceRefusalReachesVerifyListeners() {
        final List<Integer> failures = new ArrayList<Integer>();
        // Clears earlier init state so this init runs its verification.
        BrisatoVR.clearBeforeInit();
        BrisatoPluginManager.getInstance().registerVerifyListener(new NVRVerifyListener() {
            @Override public void onVerifySuccess() { failures.add(0); }
            @Override public void onVerifyFailed(int errorCode) { failures.add(errorCode); }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // The licence check refuses this init, which ends in exactly one failure callback.
        // onVerifySuccess would add 0, which the non-zero check rules out, and the code must match
        // the manager's stored status.
        BrisatoVR.initBrisatoVRServiceForUnity(activity);
        assertEquals(1, failures.size());
        assertTrue(failures.get(0) != 0);
        assertEquals(failures.get(0).intValue(), BrisatoPluginManager.getInstance().getVerifyStatus());
    }
}
