/*
 * Click handler for an audio row. It reads the row's tag, which AudioPanel.addAudioItem sets to
 * the row's list index as a string, and asks the panel to send that clip.
 */
package com.lorrimex.ui.chatmore;

import android.view.View;

class AudioItemClickListener implements View.OnClickListener {

	final AudioPanel panel;

	AudioItemClickListener(AudioPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		String id = (String) v.getTag();
		// Integer.parseInt throws NumberFormatException if the tag is not a decimal string, so the
		// tag must stay String.valueOf(index).
		panel.sendAudio(Integer.parseInt(id));
	}

}
