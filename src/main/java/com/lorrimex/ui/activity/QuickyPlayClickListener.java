/*
 * Starts playback of the recorded clip. Each click re-initialises the shared AudioPlayer with
 * QuickyActivity.audioFilePath parsed as a Uri, attaches its views, then calls play. The
 * activity's playButton is the play view and the button given to this listener is the pause view,
 * alongside the seek slider and the elapsed and total time labels.
 */
package com.lorrimex.ui.activity;

import android.net.Uri;
import android.support.design.widget.FloatingActionButton;
import android.view.View;

import com.lorrimex.customview.Slider;
import com.lorrimex.helper.AudioPlayer;

class QuickyPlayClickListener implements View.OnClickListener {
    final QuickyActivity activity;
    final FloatingActionButton playButton;
    final Slider seekBar;

    QuickyPlayClickListener(QuickyActivity activity, FloatingActionButton playButton, Slider seekBar) {
        this.activity = activity;
        this.playButton = playButton;
        this.seekBar = seekBar;
    }

    @Override
    public void onClick(View v) {
        AudioPlayer
                .getInstance()
                .init(activity, Uri.parse(QuickyActivity.audioFilePath))
                .setPlayView(this.activity.playButton)
                .setPauseView(playButton)
                .setSeekBar(seekBar)
                .setPlaytimeView(this.activity.playTimeView)
                .setTotalTimeView(this.activity.totalTimeView)
                .play();
    }
}
