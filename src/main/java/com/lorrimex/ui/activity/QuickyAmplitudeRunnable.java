/*
 * Runnable that, while the activity has a recorder, feeds its peak amplitude since the last poll
 * into the record animation and reposts amplitudeTask every 200 ms; a null recorder ends the
 * polling.
 */
package com.lorrimex.ui.activity;

class QuickyAmplitudeRunnable implements Runnable {
    final QuickyActivity activity;

    QuickyAmplitudeRunnable(QuickyActivity quickyActivity) {
        this.activity = quickyActivity;
    }

    public void run() {
        if (this.activity.recorder != null) {
            this.activity.animateRecordView(this.activity.recorder.getMaxAmplitude());
            // Poll the recorder level again while recording continues
            this.activity.pollHandler.postDelayed(this.activity.amplitudeTask, 200);
        }
    }
}
