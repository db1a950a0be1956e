package com.wonderkiln.camerakit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.File;

/**
 * Stand-in for CameraKit's CameraView. The camera is a device, and this build has none: the view
 * holds the settings made on it (facing, output file, bit rate) and shows no preview.
 * {@link #start()} finds no camera to open, so {@link #captureVideo} starts no recording: neither
 * callback is called and no file is written, as with a camera that can't be opened. The caller's
 * record button therefore stays idle. {@link #stopVideo()} has no recording to stop.
 */
public class CameraView extends FrameLayout {

    private int facing = CameraKit.Constants.FACING_BACK;
    private File filePath;
    private int videoBitRate;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Would open the camera and show its preview; there is none to open. */
    public void start() {
    }

    /** Would close the camera; none was opened. */
    public void stop() {
    }

    public int getFacing() {
        return facing;
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public void setFilePath(File filePath) {
        this.filePath = filePath;
    }

    public void setVideoBitRate(int videoBitRate) {
        this.videoBitRate = videoBitRate;
    }

    /** Would record to the file path; with no camera device no recording starts. */
    public void captureVideo(CameraKitEventCallback<CameraKitVideo> callback) {
    }

    public void stopVideo() {
    }
}
