/*
 * Releases the shared static media player once playback completes, then sets the field to null so
 * later code finds no player.
 */
package com.lorrimex.ui.activity;

import android.media.MediaPlayer;

final class QuickyPlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    QuickyPlaybackCompletionListener() {
    }

    public void onCompletion(MediaPlayer mediaPlayer) {
        QuickyActivity.mediaPlayer.release();
        QuickyActivity.mediaPlayer = null;
    }
}
