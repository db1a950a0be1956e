package com.wonderkiln.camerakit;

/**
 * Stand-in for CameraKit's CameraKitEventCallback, with the two calls the app overrides: a
 * recording has started, and a recording has stopped with its result.
 */
public interface CameraKitEventCallback<T> {

    void callbackStartRecording();

    void callbackStopRecording(T event);
}
