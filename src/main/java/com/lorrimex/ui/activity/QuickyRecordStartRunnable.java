/*
 * Runnable that marks the quicky screen as recording by setting the isRecording flag before
 * calling setRecording(true).
 */
package com.lorrimex.ui.activity;

class QuickyRecordStartRunnable implements Runnable {
    final QuickyActivity activity;

    QuickyRecordStartRunnable(QuickyActivity quickyActivity) {
        this.activity = quickyActivity;
    }

    public void run() {
        this.activity.isRecording = true;
        this.activity.setRecording(true);
    }
}
