package com.lorrimex.ui.activity;

import android.os.CountDownTimer;

import java.util.Locale;

/**
 * Video length limit: shows the recorded time every tick and stops the recording at the limit.
 */
class RecordCountDownTimer extends CountDownTimer {
	final CameraActivity activity;
	final long limitMs;

	RecordCountDownTimer(CameraActivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
		this.limitMs = millisInFuture;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		long seconds = (limitMs - millisUntilFinished) / 1000;
		activity.videoTimerText.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
	}

	@Override
	public void onFinish() {
		activity.stopVideoRecording();
	}
}
