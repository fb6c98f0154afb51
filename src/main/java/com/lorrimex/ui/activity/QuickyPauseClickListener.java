/*
 * Pauses the shared AudioPlayer instance when its view is clicked; playback state lives in that
 * singleton, not in this listener.
 */
package com.lorrimex.ui.activity;

import android.view.View;

import com.lorrimex.helper.AudioPlayer;

class QuickyPauseClickListener implements View.OnClickListener {
    final QuickyActivity activity;

    QuickyPauseClickListener(QuickyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AudioPlayer
                .getInstance()
                .pause();
    }
}
