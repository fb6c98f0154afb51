/*
 * Runnable that clears the camera screen's isReady flag and then starts video recording on that
 * screen.
 */
package com.lorrimex.ui.activity;

class CameraResumeRunnable implements Runnable {
    final CameraActivity activity;

    CameraResumeRunnable(CameraActivity cameraActivity) {
        this.activity = cameraActivity;
    }

    public void run() {
        this.activity.isReady = false;
        this.activity.startVideoRecording();
    }
}
