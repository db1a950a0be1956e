package com.calrabex.dopplet.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import com.calrabex.dopplet.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Lets the user take a photo or pick one from the gallery. selectImage asks which and starts that
 * app from the activity; the activity must hand its results to onActivityResult, which gives the
 * listener the picture as a bitmap, JPEG bytes, a file path and a Uri. The camera returns its
 * small preview picture (no file is shared with it), which is saved into the app's cache.
 */
public class ImageSelectUtils {
    public static final int REQUEST_CAMERA = 4101;
    public static final int REQUEST_GALLERY = 4102;
    /**
     * Picked pictures are decoded down to about this many pixels on their longer side.
     */
    private static final int MAX_SIDE = 1280;

    private final Activity activity;
    private OnImageSelectListener listener;

    public interface OnImageSelectListener {
        void onSelect(Bitmap selectedBitmap, byte[] byteArray, String path, Uri mImageUri);

        void onError();
    }

    public ImageSelectUtils(Activity activity) {
        this.activity = activity;
    }

    public void selectImage(OnImageSelectListener listener) {
        this.listener = listener;
        CharSequence[] choices = {activity.getString(R.string.utils_take_photo), activity.getString(R.string.utils_choose_from_gallery)};
        new AlertDialog.Builder(activity)
                .setTitle(R.string.utils_select_photo)
                .setItems(choices, (dialog, which) -> {
                    if (which == 0) {
                        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                    } else {
                        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                        pick.setType("image/*");
                        start(Intent.createChooser(pick, activity.getString(R.string.utils_select_photo)), REQUEST_GALLERY);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            listener.onError();
        }
    }

    /**
     * Handles the results of the two requests above and ignores every other one, and a cancelled
     * pick. A picture that cannot be read calls onError.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, Context context) {
        if ((requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY)
                || resultCode != Activity.RESULT_OK || listener == null) {
            return;
        }
        Bitmap bitmap;
        String path;
        Uri uri;
        byte[] jpeg;
        try {
            if (requestCode == REQUEST_CAMERA) {
                bitmap = data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
                if (bitmap == null) {
                    listener.onError();
                    return;
                }
                File file = new File(context.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                path = file.getAbsolutePath();
                uri = Uri.fromFile(file);
            } else {
                uri = data == null ? null : data.getData();
                path = FileUtils.getPath(context, uri);
                bitmap = path == null ? null : decode(path);
                if (bitmap == null) {
                    listener.onError();
                    return;
                }
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
            jpeg = bytes.toByteArray();
        } catch (IOException | RuntimeException e) {
            LogM.e("ImageSelectUtils", e.toString());
            listener.onError();
            return;
        }
        listener.onSelect(bitmap, jpeg, path, uri);
    }

    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
