/*
 * Implements hold-to-record on the popup's record button. A press schedules RecordStartTask for
 * one second later. A release or cancel either drops that pending start or, when recording began,
 * stops it and shows the play controls if at least one second was recorded.
 */
package com.lorrimex.ui.chatmore;

import android.view.MotionEvent;
import android.view.View;

import com.lorrimex.ui.activity.BoloApplication;
import com.lorrimex.utility.AppUtils;

class RecordTouchListener implements View.OnTouchListener {
	
	final ChatMorePopup page;

	RecordTouchListener(ChatMorePopup page) {
		this.page = page;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// holdingRecord becomes true only when RecordStartTask runs, so a release within the
			// first second sees false and plays the tada hint.
			page.holdingRecord = false;

			if (page.dismissRunnable != null) {
				BoloApplication.mainHandler.removeCallbacks(page.dismissRunnable);
				page.dismissRunnable = null;
			}

			// start recording only after the button is held for a second
			page.dismissRunnable = new RecordStartTask(this);
			BoloApplication.mainHandler.postDelayed(page.dismissRunnable, 1000);

			return true;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:

			if (page.dismissRunnable != null) {
				BoloApplication.mainHandler.removeCallbacks(page.dismissRunnable);
				page.dismissRunnable = null;
			}

			if (page.holdingRecord) {
				page.setRecording(false);

				if (page.recordedSeconds >= 1) {
					page.recordButton.setVisibility(View.GONE);
					page.playButton.setVisibility(View.VISIBLE);
					page.slideActionButtons(true);
				}
				else {
					AppUtils.tadaAnimation(page.holdToRecordText);
				}
			}
			else {
				AppUtils.tadaAnimation(page.holdToRecordText);
			}

			return true;
		}
		return true;
	}

}
