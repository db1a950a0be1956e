package com.calrabex.dopplet.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saving bitmaps as files.
 */
public class BitmapUtility {

    /**
     * Saves a video's thumbnail as a JPEG in the app's "Dopplet/thumbnails" folder on external
     * storage and returns its file Uri. The file takes fileName (the video's file name, so the two
     * can be matched) with its extension replaced by ".jpg"; the same name overwrites.
     */
    public static Uri getUrifromBitmapDopple(Bitmap bitmap, String fileName) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), "Dopplet/thumbnails");
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        int dot = fileName.lastIndexOf('.');
        File file = new File(folder, (dot > 0 ? fileName.substring(0, dot) : fileName) + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("cannot encode " + file);
            }
        }
        return Uri.fromFile(file);
    }
}
