/*
 * Seeks the owner's player to the slider value in milliseconds and refreshes the elapsed label
 * whenever the slider changes.
 */
package com.lorrimex.helper;

import com.lorrimex.customview.OnValueChangedListener;

class SeekValueListener implements OnValueChangedListener {

    final AudioPlayer owner;

    SeekValueListener(AudioPlayer audioPlayer) {
        this.owner = audioPlayer;
    }

    @Override
    public void onValueChanged(int value) {
        owner.player.seekTo(owner.seekBar.getValue());

        owner.updatePlaytime(owner.seekBar.getValue());
    }

}
