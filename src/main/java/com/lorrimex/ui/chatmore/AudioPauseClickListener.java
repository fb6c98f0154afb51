/*
 * Pause button handler for an audio row. It pauses the shared AudioPlayer singleton, whatever clip
 * it is playing, and does not use its panel field.
 */
package com.lorrimex.ui.chatmore;

import android.view.View;

import com.lorrimex.helper.AudioPlayer;

class AudioPauseClickListener implements View.OnClickListener {

	final AudioPanel panel;

	AudioPauseClickListener(AudioPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		AudioPlayer.getInstance().pause();
	}

}
