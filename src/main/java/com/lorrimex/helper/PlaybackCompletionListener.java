/*
 * Forwards the MediaPlayer end-of-playback callback to its owner's complete method, which resets
 * the views and releases the player.
 */
package com.lorrimex.helper;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    final AudioPlayer owner;

    PlaybackCompletionListener(AudioPlayer audioPlayer) {
        this.owner = audioPlayer;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        owner.complete();
    }
}
