package com.lorrimex.ui.activity;

import android.os.AsyncTask;
import android.view.View;

/**
 * Send on the post screen: shows the progress bar and blocks back while the captured media is
 * published to the open chat, then closes the camera. publishMedia posts the message event, whose
 * subscribers update views, so it runs on the main thread (onPostExecute).
 */
class UploadTask extends AsyncTask<Void, Void, Void> {
	final CameraActivity activity;

	UploadTask(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.isProcessing = true;
		activity.progressBar.setVisibility(View.VISIBLE);
		activity.postSendButton.setEnabled(false);
	}

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		activity.publishMedia();
		activity.isProcessing = false;
		activity.progressBar.setVisibility(View.GONE);
		activity.finish();
	}
}
