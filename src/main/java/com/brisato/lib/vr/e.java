/*
 * A thread that turns a GL pixel buffer into an image file and reports the outcome to the
 * screenshot listener. run flips the rows and swaps red and blue in each pixel, picks the format
 * from the path's extension, compresses at quality 100, recycles the bitmap and then calls the
 * listener. success is false on any I/O or runtime failure during the write. Start it rather than
 * calling run to keep the work off the caller's thread.
 */
package com.brisato.lib.vr;

import android.graphics.Bitmap;

import com.brisato.lib.vr.listener.NVRScreenShotListener;
import com.brisato.lib.vr.video.BrisatoVideoCapture;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a screenshot: RGBA pixels read bottom-up from GL become an upright image at the path,
 * PNG, WEBP or else JPEG by its extension. BrisatoVideoCapture's screenshot listener hears the
 * result.
 */
public class e extends Thread {
    private final String filePath;
    private final int[] pixels;
    private final int width;
    private final int height;

    /**
     * pixels must hold at least width*height ints with row 0 at the bottom, as GL returns it; the
     * array is kept by reference.
     */
    public e(String filePath, int[] pixels, int width, int height) {
        this.filePath = filePath;
        this.pixels = pixels;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        int[] argb = new int[width * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                // glReadPixels leaves R, G, B, A in memory order, which a little-endian int reads
                // as ABGR.
                int p = pixels[row * width + col];
                // Red and blue trade places while green and alpha stay put, e.g. 0x80332211 (A
                // 0x80, B 0x33, G 0x22, R 0x11) becomes 0x80112233; source row r lands on row
                // height-1-r, so the image comes out upright.
                argb[(height - 1 - row) * width + col] = (p & 0xff00ff00) | ((p & 0xff) << 16) | ((p >> 16) & 0xff);
            }
        }
        // Lowercasing lets ".PNG" match too; a null path picks JPEG, and opening the stream then
        // throws a NullPointerException, which the catch logs.
        String lower = filePath == null ? "" : filePath.toLowerCase();
        Bitmap.CompressFormat format = lower.endsWith(".png") ? Bitmap.CompressFormat.PNG
                : lower.endsWith(".webp") ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG;
        boolean ok = false;
        Bitmap bitmap = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            // ok stays false unless compress reports success; PNG output ignores the quality
            // value.
            ok = bitmap.compress(format, 100, out);
        } catch (IOException | RuntimeException ex) {
            BrisatoVR.logError("screenshot failed, " + ex.getLocalizedMessage());
        }
        // Recycled whether or not the write worked; the listener gets only the flag and the path.
        bitmap.recycle();
        NVRScreenShotListener listener = BrisatoVideoCapture.getInstance().getScreenShotListener();
        if (listener != null) {
            listener.onScreenShotFinished(ok, filePath);
        }
    }
}
