package com.lorrimex.customview;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Surface showing the live camera picture. cameraSwitched hands it a newly opened camera (front
 * and back switch) so the picture comes from that one.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	private Camera camera;
	private final SurfaceHolder holder;

	public CameraPreview(Context context, Camera camera) {
		super(context);
		this.camera = camera;
		holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void cameraSwitched(Camera camera) {
		this.camera = camera;
		startPreview();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (holder.getSurface() == null || camera == null) {
			return;
		}
		try {
			camera.stopPreview();
		} catch (Exception e) {
			// the preview was not running
		}
		startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// the activity releases the camera
	}

	private void startPreview() {
		if (camera == null || holder.getSurface() == null || !holder.getSurface().isValid()) {
			return;
		}
		try {
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}
}
