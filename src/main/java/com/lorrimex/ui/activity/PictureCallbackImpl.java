/*
 * Jpeg stage of the camera screen's still capture; one fixed file name means each picture
 * overwrites the previous one, and the activity's fields are switched to image post mode.
 */
package com.lorrimex.ui.activity;

import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.View;

import com.lorrimex.utility.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Jpeg callback: writes the picture to Temp/ImageTemp.jpg, turns it upright, and shows it on the
 * post screen with send and cancel in place of the live controls.
 */
@SuppressWarnings("deprecation")
class PictureCallbackImpl implements Camera.PictureCallback {
	final CameraActivity activity;

	PictureCallbackImpl(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		AppUtils.getInstance();
		File dir = new File(AppUtils.storagePath + "/Temp/");
		// mkdirs also creates missing parent folders; its result is not checked, so a failure
		// surfaces as the IOException below.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, "ImageTemp.jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// On a write failure the capture button is enabled again, since the shutter callback
			// disabled it, and the post screen is not shown.
			e.printStackTrace();
			AppUtils.showShortToast("Picture could not be saved. Please retry.");
			activity.captureButton.setEnabled(true);
			return;
		}
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// Rotation runs only after the stream is closed, so the activity reads the complete jpeg.
		activity.saveRotatedImage(metrics.widthPixels, metrics.heightPixels);

		// mediaType 1 is set for a captured still picture.
		activity.mediaType = 1;
		activity.flashButton.setVisibility(View.GONE);
		activity.switchButton.setVisibility(View.GONE);
		activity.cancelButton.setVisibility(View.GONE);
		activity.captureButton.setVisibility(View.GONE);
		activity.recordHintText.setVisibility(View.GONE);

		activity.capturedImage.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
		activity.capturedImage.setVisibility(View.VISIBLE);
		activity.postSendButton.setVisibility(View.VISIBLE);
		activity.postCancelButton.setVisibility(View.VISIBLE);
		activity.postLayout.setVisibility(View.VISIBLE);
	}
}
