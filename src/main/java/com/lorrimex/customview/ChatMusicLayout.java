/*
 * Audio message bubble built in code: play and pause icons of the same size, a Slider filling the
 * remaining width, and elapsed and total time labels. setMusicMessage binds a message and resets
 * every view to the idle state. A play click hands all five views to the AudioPlayer singleton
 * after releasing its previous playback, which is how starting one bubble stops another.
 */
package com.lorrimex.customview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrimex.R;
import com.lorrimex.db.Message;
import com.lorrimex.helper.AudioPlayer;

import java.io.File;
import java.util.Locale;

/**
 * Bubble of an audio message: play/pause, seek bar and time. Playback goes through the shared
 * AudioPlayer, so starting one message stops the one playing before.
 */
public class ChatMusicLayout extends LinearLayout implements View.OnClickListener {

	ImageView playView;
	ImageView pauseView;
	Slider seekBar;
	TextView playTimeView;
	TextView totalTimeView;
	Message message;

	public ChatMusicLayout(Context context) {
		this(context, null);
	}

	public ChatMusicLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// One dimension sets the size of both icons and the height of the slider.
		int size = getResources().getDimensionPixelSize(R.dimen.thirtytwo);

		playView = new ImageView(context);
		playView.setImageResource(R.drawable.ic_play);
		playView.setOnClickListener(this);
		addView(playView, new LayoutParams(size, size));

		pauseView = new ImageView(context);
		pauseView.setImageResource(R.drawable.ic_pause);
		pauseView.setOnClickListener(this);
		pauseView.setVisibility(View.GONE);
		addView(pauseView, new LayoutParams(size, size));

		seekBar = new Slider(context, null);
		// Width 0 with weight 1 gives the slider whatever space the icons and labels leave.
		addView(seekBar, new LayoutParams(0, size, 1f));

		playTimeView = new TextView(context);
		// Elapsed time stays hidden until playback shows it. Only the total is visible at rest.
		playTimeView.setVisibility(View.GONE);
		addView(playTimeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		totalTimeView = new TextView(context);
		addView(totalTimeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Shows the message's duration; self is true for the user's own bubble (light colours).
	 */
	public void setMusicMessage(Message msg, boolean self) {
		this.message = msg;
		int color = getResources().getColor(self ? R.color.text_color_white : R.color.text_color_primary);
		playTimeView.setTextColor(color);
		totalTimeView.setTextColor(color);
		seekBar.setBackgroundColor(getResources().getColor(self ? R.color.text_color_white : R.color.color_primary));
		Integer duration = msg.getDuration();
		// A null duration shows as 00:00. For example, 125 seconds reads "02:05".
		int seconds = duration == null ? 0 : duration;
		totalTimeView.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
		totalTimeView.setVisibility(View.VISIBLE);
		playTimeView.setVisibility(View.GONE);
		playView.setVisibility(View.VISIBLE);
		pauseView.setVisibility(View.GONE);
		seekBar.setValue(0);
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored until a message with a URL has been bound.
		if (message == null || message.getUrl() == null) {
			return;
		}
		AudioPlayer player = AudioPlayer.getInstance();
		// Pause only pauses the current player and does not rebuild it.
		if (v == pauseView) {
			player.pause();
			return;
		}
		String url = message.getUrl();
		// A value starting with "/" is treated as a local file path. Anything else is parsed as a
		// URI.
		Uri uri = url.startsWith("/") ? Uri.fromFile(new File(url)) : Uri.parse(url);
		// Releasing first stops whatever was playing, possibly another bubble, before the player
		// is set up for this message.
		player.release();
		player.init(getContext(), uri)
				.setPlayView(playView)
				.setPauseView(pauseView)
				.setPlaytimeView(playTimeView)
				.setTotalTimeView(totalTimeView)
				.setSeekBar(seekBar)
				.play();
	}
}
