package com.netcompss.ffmpeg4android;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for ffmpeg4android's GeneralUtils (never published): the file helpers the app calls
 * around {@link com.netcompss.loader.LoadJNI}, doing their file work for real.
 */
public final class GeneralUtils {

    /** The log that LoadJNI writes in its work folder. */
    public static final String LOG_NAME = "vk.log";
    /** Start of the log's last line, followed by ffmpeg's exit code. */
    public static final String EXIT_CODE_PREFIX = "Exit code: ";

    private static final String TAG = "GeneralUtils";

    private GeneralUtils() {
    }

    /**
     * Makes the work folder. Debian's ffmpeg needs no license file, so there is nothing to copy
     * into it.
     */
    public static void copyLicenseFromAssetsToSDIfNeeded(Context context, String workFolder) {
        new File(workFolder).mkdirs();
    }

    /** Makes the video folder. No demo video ships with the app, so there is nothing to copy. */
    public static void copyDemoVideoFromAssetsToSDIfNeeded(Context context, String videoFolder) {
        new File(videoFolder).mkdirs();
    }

    public static boolean checkIfFileExistAndNotEmpty(String path) {
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }

    /** Deletes the file; true when it was there and is gone. */
    public static boolean deleteFileUtil(String path) {
        return new File(path).delete();
    }

    /** Copies the file into the folder under its own name; false (and logged) when that fails. */
    public static boolean copyFileToFolder(String filePath, String folderPath) {
        File source = new File(filePath);
        File folder = new File(folderPath);
        folder.mkdirs();
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(new File(folder, source.getName()))) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "Could not copy " + filePath + " to " + folderPath, e);
            return false;
        }
    }

    /**
     * Reads the exit code LoadJNI wrote at the end of the log: "Transcoding Status: Ok" for 0,
     * "Transcoding Status: Failed" for another code, "Transcoding Status: Unknown" when the log or
     * its exit line is missing (ffmpeg did not run to the end).
     */
    public static String getReturnCodeFromLog(String logPath) {
        String exitCode = null;
        try (BufferedReader reader = new BufferedReader(new FileReader(logPath))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(EXIT_CODE_PREFIX)) {
                    exitCode = line.substring(EXIT_CODE_PREFIX.length()).trim();
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Could not read " + logPath, e);
        }
        if (exitCode == null) {
            return "Transcoding Status: Unknown";
        }
        return "0".equals(exitCode) ? "Transcoding Status: Ok" : "Transcoding Status: Failed";
    }
}
