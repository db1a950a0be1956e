package com.wonderkiln.camerakit;

import java.io.File;

/**
 * Stand-in for CameraKit's CameraKitVideo: a finished recording, the file it was written to.
 */
public class CameraKitVideo {

    private final File videoFile;

    public CameraKitVideo(File videoFile) {
        this.videoFile = videoFile;
    }

    public File getVideoFile() {
        return videoFile;
    }
}
