/*
 * Runs once the record button has been held for a second. It marks the hold, names a new
 * timestamped .m4a file under the attachments folder and starts recording on the popup.
 */
package com.lorrimex.ui.chatmore;

import com.lorrimex.utility.AppUtils;

class RecordStartTask implements Runnable {
	
	final RecordTouchListener listener;

	RecordStartTask(RecordTouchListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.page.holdingRecord = true;
		listener.page.recordingTitle = System.currentTimeMillis() + ".m4a";
		AppUtils.getInstance();
		listener.page.filePath = AppUtils.storagePath + "/Attachments/" + listener.page.recordingTitle;
		listener.page.setRecording(true);
	}
}
