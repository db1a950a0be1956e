package com.wonderkiln.camerakit;

/**
 * Stand-in for CameraKit's CameraKit: the constants the app reads.
 */
public final class CameraKit {

    private CameraKit() {
    }

    /** Which camera a {@link CameraView} faces. */
    public static final class Constants {

        public static final int FACING_BACK = 0;
        public static final int FACING_FRONT = 1;

        private Constants() {
        }
    }
}
