/*
 * Click handler for the audio panel's add button; it only calls AudioPanel.openQuickyEditor to
 * open the editor.
 */
package com.lorrimex.ui.chatmore;

import android.view.View;

class AudioAddListener implements View.OnClickListener {

	final AudioPanel panel;

	AudioAddListener(AudioPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		panel.openQuickyEditor();
	}

}
