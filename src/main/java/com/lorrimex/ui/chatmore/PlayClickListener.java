/*
 * Click listener that initialises the shared AudioPlayer with the popup's current recording path.
 * It wires the popup's play, pause, seek bar and time views before starting playback.
 */
package com.lorrimex.ui.chatmore;

import android.net.Uri;
import android.view.View;

import com.lorrimex.helper.AudioPlayer;

class PlayClickListener implements View.OnClickListener {
	final ChatMorePopup page;

	PlayClickListener(ChatMorePopup page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		// start playback
		AudioPlayer.getInstance().init(page.context, Uri.parse(page.filePath)).setPlayView(page.playButton)
				.setPauseView(page.pauseButton).setSeekBar(page.seekBar).setPlaytimeView(page.playTimeText)
				.setTotalTimeView(page.totalTimeText).play();
	}
}
