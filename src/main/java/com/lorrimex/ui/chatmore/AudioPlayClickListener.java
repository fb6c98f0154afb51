/*
 * Play button handler for one audio row. It keeps the row's snippet and its play and pause
 * buttons, and on click plays that snippet's file through the shared AudioPlayer singleton.
 */
package com.lorrimex.ui.chatmore;

import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;

import com.lorrimex.db.Snippet;
import com.lorrimex.helper.AudioPlayer;

class AudioPlayClickListener implements View.OnClickListener {

	final AudioPanel panel;
	final Snippet audio;
	final ImageButton playButton;
	final ImageButton pauseButton;

	AudioPlayClickListener(AudioPanel panel, Snippet audio, ImageButton play, ImageButton pause) {
		this.panel = panel;
		this.audio = audio;
		this.playButton = play;
		this.pauseButton = pause;
	}

	@Override
	public void onClick(View v) {
		String file = audio.getUrl();
		// A clip that is already playing is completed first, so the singleton switches to this row
		// instead of overlapping two clips.
		if (AudioPlayer.getInstance().isPlaying()) {
			AudioPlayer.getInstance().complete();
		}
		// The player is set up again for this row's buttons, with no seek bar or time views,
		// before play starts.
		AudioPlayer.getInstance().init(panel.getActivity(), Uri.parse(file)).setPlayView(playButton)
				.setPauseView(pauseButton).setSeekBar(null).setPlaytimeView(null).setTotalTimeView(null).play();
	}

}
