/*
 * When a clip finishes, clears the adapter's playing position and refreshes the list, so the
 * finished row's stop icon turns back into a play icon.
 */
package com.lorrimex.adapter;

import android.media.MediaPlayer;

class QuickyCompletionListener implements MediaPlayer.OnCompletionListener {
    final QuickyPlayClickListener playClickListener;

    QuickyCompletionListener(QuickyPlayClickListener playClickListener) {
        this.playClickListener = playClickListener;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        playClickListener.adapter.setmCurrentPlayingPosition(-1);
        playClickListener.adapter.notifyDataSetChanged();
    }
}
