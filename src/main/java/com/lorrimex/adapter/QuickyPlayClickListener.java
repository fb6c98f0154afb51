/*
 * Toggles playback for one audio row. Any clip already playing is stopped first. Tapping a
 * different row then starts its clip through QuickyActivity, while tapping the playing row only
 * clears the playing position.
 */
package com.lorrimex.adapter;

import android.view.View;

import com.lorrimex.ui.activity.QuickyActivity;

class QuickyPlayClickListener implements View.OnClickListener {
    final QuickyAdapter adapter;
    final int position;

    QuickyPlayClickListener(QuickyAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (QuickyActivity.mediaPlayer != null && QuickyActivity.mediaPlayer.isPlaying()) {
            QuickyActivity.stopPlaying();
        }
        // If startPlaying leaves QuickyActivity.mediaPlayer null, the position goes back to -1 so
        // no stop icon appears. Otherwise a QuickyCompletionListener resets it when the clip ends.
        if (adapter.selectedPosition != position) {
            adapter.setmCurrentPlayingPosition(position);
            QuickyActivity.startPlaying(this.adapter.audioItems.get(position).getUrl());
            if (QuickyActivity.mediaPlayer != null) {
                QuickyActivity.mediaPlayer.setOnCompletionListener(new QuickyCompletionListener(this));
            } else {
                adapter.setmCurrentPlayingPosition(-1);
            }
        } else {
            adapter.setmCurrentPlayingPosition(-1);
        }
        adapter.notifyDataSetChanged();
    }
}
