package com.lorrimex.ui.activity;

import android.hardware.Camera;

/**
 * Shutter and raw-picture callback of CameraActivity's takePicture. The shutter disables the
 * capture button so one picture is taken at a time (back from the post screen enables it
 * again); the raw data is not used, the jpeg goes to PictureCallbackImpl.
 */
@SuppressWarnings("deprecation")
class OrientationHelper implements Camera.ShutterCallback, Camera.PictureCallback {
	final CameraActivity activity;

	OrientationHelper(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onShutter() {
		activity.captureButton.setEnabled(false);
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
	}
}
