/*
 * Touch handler for the camera capture control. A press sets isReady and schedules the screen's
 * hideHintTask one second later on a new Handler. The release then picks an outcome from isReady:
 * a picture while it is still set, or stopping video once it has been cleared. Every touch is
 * consumed.
 */
package com.lorrimex.ui.activity;

import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class CameraTouchListener implements View.OnTouchListener {
    final CameraActivity activity;

    CameraTouchListener(CameraActivity cameraActivity) {
        this.activity = cameraActivity;
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Without an open camera, every touch is consumed and ignored.
        if (this.activity.camera == null) return true;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A short tap takes a picture, holding for a second starts video
                this.activity.isReady = true;
                this.activity.handler = new Handler();
                this.activity.handler.postDelayed(this.activity.hideHintTask, 1000);
                break;
            case MotionEvent.ACTION_UP:
                // If isReady was cleared before release, recording has begun, so the release stops
                // the video.
                if (!this.activity.isReady) {
                    Log.d("Camera", "camera video stop");
                    this.activity.stopVideoRecording();
                    break;
                }
                // The button is disabled so that no second capture starts while this picture is
                // being taken.
                this.activity.captureButton.setEnabled(false);
                Log.d("Camera", "camera image");
                // The pending task is cancelled so that it cannot run after the picture; the
                // handler is checked because it is only created on a press.
                if (this.activity.handler != null) {
                    this.activity.handler.removeCallbacks(this.activity.hideHintTask);
                }
                this.activity.camera.takePicture(this.activity.orientationHelper, this.activity.orientationHelper, this.activity.pictureCallback);
                break;
        }
        return true;
    }
}
