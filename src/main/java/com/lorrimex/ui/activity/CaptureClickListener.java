package com.lorrimex.ui.activity;

import android.view.View;

/**
 * Takes the still; the capture view stays disabled until the picture is handled.
 */
@SuppressWarnings("deprecation")
class CaptureClickListener implements View.OnClickListener {
    final CameraOnlyActivity activity;

    CaptureClickListener(CameraOnlyActivity cameraOnlyActivity) {
        this.activity = cameraOnlyActivity;
    }

    public void onClick(View view) {
        if (this.activity.camera == null) return;
        this.activity.captureView.setEnabled(false);
        this.activity.camera.takePicture(null, null, this.activity.pictureCallback);
    }
}
