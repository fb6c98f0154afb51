/*
 * Pause button handler that pauses the shared AudioPlayer instance and leaves fragment state and
 * button visibility unchanged.
 */
package com.lorrimex.ui.chat;

import android.view.View;

import com.lorrimex.helper.AudioPlayer;

class AudioPauseClickListener implements View.OnClickListener {
  final ChatBottomFragment owner;

  AudioPauseClickListener(final ChatBottomFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    AudioPlayer.getInstance().pause();

  }
}
