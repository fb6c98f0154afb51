/*
 * Click listener that pauses whatever the shared AudioPlayer singleton is playing, whichever view
 * was clicked.
 */
package com.lorrimex.ui.chatmore;

import android.view.View;

import com.lorrimex.helper.AudioPlayer;

class PauseClickListener implements View.OnClickListener {
	
	final ChatMorePopup page;

	PauseClickListener(ChatMorePopup page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		// pause playing
		AudioPlayer.getInstance().pause();
	}
}
