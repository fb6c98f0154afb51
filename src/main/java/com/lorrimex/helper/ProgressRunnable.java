/*
 * Copies the playing position in milliseconds to the owner's slider and elapsed label, then
 * reposts itself 100 ms later.
 */
package com.lorrimex.helper;

/**
 * Runnable to update slider and playtime view while
 * audio is playing
 */
class ProgressRunnable implements Runnable {

    final AudioPlayer owner;

    ProgressRunnable(AudioPlayer audioPlayer) {
        this.owner = audioPlayer;
    }

    @Override
    public void run() {
        if (owner.seekBar != null) {
            // Rescheduling stops once playback pauses or ends, or once release clears the handler.
            if ((owner.handler != null) && (owner.player.isPlaying() == true)) {
                owner.seekBar.setValue(owner.player.getCurrentPosition());

                int duration = owner.player.getCurrentPosition();

                owner.updatePlaytime(duration);

                owner.handler.postDelayed(this, 100);
            }
        }
    }
}
