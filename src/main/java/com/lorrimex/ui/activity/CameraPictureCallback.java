/*
 * Camera still-capture callback for CameraOnlyActivity. It writes the image bytes to the
 * activity's temp file and calls saveProfilePhoto with the screen size. It then loads a scaled
 * bitmap from that file into the preview image and shows the post-capture layout. With no file, no
 * data or a write error, it enables the capture button again and stops.
 */
package com.lorrimex.ui.activity;

import android.hardware.Camera;
import android.view.View;

import com.lorrimex.utility.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the still to Temp/ProfileTemp.png, turns it upright and shows it for Done or Cancel.
 */
@SuppressWarnings("deprecation")
class CameraPictureCallback implements Camera.PictureCallback {
    final CameraOnlyActivity activity;

    CameraPictureCallback(CameraOnlyActivity cameraOnlyActivity) {
        this.activity = cameraOnlyActivity;
    }

    public void onPictureTaken(byte[] data, Camera camera) {
        File file = this.activity.getProfileTempFile(1);
        // Without a target file or image bytes nothing can be saved, so the capture button is
        // enabled again for another try.
        if (file == null || data == null) {
            this.activity.captureView.setEnabled(true);
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                // The stream is closed even when write throws.
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            this.activity.captureView.setEnabled(true);
            return;
        }
        int width = AppUtils.getScreenWidth();
        int height = AppUtils.getScreenHeight();
        // saveProfilePhoto runs first, so the bitmap below is read from the file after that call.
        this.activity.saveProfilePhoto(width, height);
        // The scaled bitmap is kept in capturedBitmap as well as being displayed.
        this.activity.capturedBitmap = AppUtils.getScaledBitmap(file.getAbsolutePath(), width, height);
        this.activity.imageView.setImageBitmap(this.activity.capturedBitmap);
        this.activity.imageView.setVisibility(View.VISIBLE);
        this.activity.postLayout.setVisibility(View.VISIBLE);
    }
}
