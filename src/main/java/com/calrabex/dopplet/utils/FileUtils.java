package com.calrabex.dopplet.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for picked media: a Uri to a readable file path, and file copies.
 */
public class FileUtils {

    /**
     * True for a path on this device, false for an http(s) address (an answer already on the
     * server) and for null.
     */
    public static boolean isLocal(String path) {
        return path != null && !path.startsWith("http://") && !path.startsWith("https://");
    }

    public static Uri getUri(File file) {
        return file == null ? null : Uri.fromFile(file);
    }

    /**
     * A readable file path for a file: or content: Uri. A content Uri is looked up in the media
     * store (also through a documents-provider id); when that gives no readable file, its content
     * is copied into the app's cache and that copy's path is returned. Null when nothing can be
     * read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        String path = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String[] idParts = DocumentsContract.getDocumentId(uri).split(":", 2);
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())
                    && idParts.length == 2 && "primary".equalsIgnoreCase(idParts[0])) {
                path = Environment.getExternalStorageDirectory() + "/" + idParts[1];
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority()) && idParts.length == 2) {
                Uri table = "image".equals(idParts[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        : "audio".equals(idParts[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                path = queryDataColumn(context, table, "_id=?", new String[]{idParts[1]});
            }
        } else {
            path = queryDataColumn(context, uri, null, null);
        }
        if (path != null && new File(path).canRead()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    /**
     * Copies the file at sourcePath to targetPath, creating the target's folder; an existing
     * target is overwritten. A failure is logged and leaves no usable target.
     */
    public static void copyFileanotherFolderFolder(String sourcePath, String targetPath) {
        File target = new File(targetPath);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(sourcePath)) {
            copy(in, target);
        } catch (IOException e) {
            LogM.e("FileUtils", "copy " + sourcePath + " to " + targetPath + ": " + e);
        }
    }

    private static String queryDataColumn(Context context, Uri uri, String selection, String[] args) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // Providers without a _data column throw here.
            LogM.e("FileUtils", "query " + uri + ": " + e);
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        File target = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + "_" + displayName(context, uri));
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            copy(in, target);
            return target.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            LogM.e("FileUtils", "read " + uri + ": " + e);
            return null;
        }
    }

    private static String displayName(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0).replaceAll("[^A-Za-z0-9._-]", "_");
            }
        } catch (Exception e) {
            LogM.e("FileUtils", "name of " + uri + ": " + e);
        }
        String last = uri.getLastPathSegment();
        return last == null ? "file" : last.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    private static void copy(InputStream in, File target) throws IOException {
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
