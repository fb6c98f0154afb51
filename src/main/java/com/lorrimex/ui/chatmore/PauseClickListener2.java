/*
 * Pauses the shared AudioPlayer instance on click, whichever snippet it is currently playing.
 */
package com.lorrimex.ui.chatmore;

import android.view.View;

import com.lorrimex.helper.AudioPlayer;

class PauseClickListener2 implements View.OnClickListener {

    final ChatMoreAudioPage listener;

    PauseClickListener2( ChatMoreAudioPage listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        AudioPlayer.getInstance().pause();
    }
}
