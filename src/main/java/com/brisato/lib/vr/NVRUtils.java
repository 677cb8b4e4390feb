/*
 * Static helpers: a camera feature check, a main-thread test by Looper identity, and a recursive
 * copy of an asset folder into files.
 */
package com.brisato.lib.vr;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NVRUtils {
    public static boolean DEBUG = false;

    public static boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Copies the asset folder assetDir, with its subfolders, into dstDir. False when the folder is
     * missing or empty, or a copy fails.
     */
    public static boolean copyAssetsToSDCard(Context context, String assetDir, String dstDir) {
        try {
            AssetManager assets = context.getAssets();
            // AssetManager.list gives an empty array for a plain file as well as for a missing
            // folder, so assetDir must be a folder with entries.
            String[] names = assets.list(assetDir);
            if (names == null || names.length == 0) {
                return false;
            }
            // The result of mkdirs is ignored; if the folder cannot be made, opening the output
            // file fails with an IOException that ends up in the catch.
            new File(dstDir).mkdirs();
            for (String name : names) {
                String assetPath = assetDir + "/" + name;
                String dstPath = dstDir + "/" + name;
                String[] children = assets.list(assetPath);
                // An entry that lists children is treated as a folder and copied recursively; an
                // entry with none is copied as a file.
                if (children != null && children.length > 0) {
                    if (!copyAssetsToSDCard(context, assetPath, dstPath)) {
                        // A failed subfolder copy ends the whole copy at once, and files already
                        // written stay in place.
                        return false;
                    }
                    continue;
                }
                InputStream in = assets.open(assetPath);
                OutputStream out = new FileOutputStream(dstPath);
                byte[] buffer = new byte[8192];
                int read;
                // Ends at end of stream, where read returns -1.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                in.close();
                out.close();
            }
            return true;
        } catch (IOException e) {
            // Any IOException from listing, opening, reading or writing is logged and reported as
            // false.
            NVRLog.e("copyAssetsToSDCard failed, " + e.getLocalizedMessage());
            return false;
        }
    }
}
