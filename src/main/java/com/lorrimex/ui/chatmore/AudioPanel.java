/*
 * Fragment that shows the saved audio snippets from QuickyAudioManager as clickable rows in a
 * FlowLayout, each row with play and pause buttons and a label. onCreateView binds views, which
 * loads the list and reads sizes and tinted icons. It then wires the add button and builds one row
 * per snippet. Each row's index is stored as its tag, so AudioItemClickListener can resolve it
 * back through sendAudio, which copies the clip and posts a type 2 MapEntry on EventBus. A
 * "quicky_audio" StringValue event rebuilds the rows, and the subscription lasts from onStart
 * until onDestroy.
 */
package com.lorrimex.ui.chatmore;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrimex.R;
import com.lorrimex.customview.CustomTextViewLight;
import com.lorrimex.customview.FlowLayout;
import com.lorrimex.db.Snippet;
import com.lorrimex.event.MapEntry;
import com.lorrimex.event.StringValue;
import com.lorrimex.helper.FileUtils;
import com.lorrimex.helper.QuickyAudioManager;
import com.lorrimex.ui.activity.QuickyActivity;
import com.lorrimex.utility.AppUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioPanel extends Fragment {

	private FlowLayout flowLayout;
	private FloatingActionButton addButton;
	/**
	 * Fetched once in bindViews. Row tags are indices into this list, so sendAudio finds the right
	 * snippet only while the list keeps the order the rows were built from.
	 */
	private List<Snippet> audioItems;
	private TextView emptyView;

	/**
	 * Pixel sizes read from dimension resources in bindViews and reused for every row that
	 * createAudioRow builds.
	 */
	private int itemHeight;
	private int itemPadding;
	private int iconSize;
	private int itemMargin;
	private int textSize;
	/**
	 * The play and pause icons are tinted once in bindViews, and the same two Drawable objects are
	 * set on every row.
	 */
	private Drawable playIcon;
	private Drawable pauseIcon;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
		View view = inflater.inflate(R.layout.fragment_chat_more_audio, viewGroup, false);

		// bindViews must run first, because it fills audioItems and the sizes and icons that
		// loadAudios and createAudioRow read.
		bindViews(view);
		bindListeners();
		loadAudios();

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart runs each time the fragment becomes visible, but unregistering happens only in
		// onDestroy, so registration is skipped when it is already in place.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * EventBus calls this for every StringValue post. Only "quicky_audio" is acted on, and any
	 * other value falls through the switch unchanged.
	 */
	public void onEvent(StringValue event) {
		switch (event.value) {
			case "quicky_audio":
				// loadAudios only appends, so the old rows must be cleared first, or each event
				// would show the list twice.
				flowLayout.removeAllViews();
				loadAudios();
				break;
		}
	}

	private void bindViews(View v) {
		flowLayout = (FlowLayout) v.findViewById(R.id.chat_more_audio_flowlayout);
		addButton = (FloatingActionButton) v.findViewById(R.id.chat_more_audio_add);

		audioItems = QuickyAudioManager.getInstance().getQuickiesAudio();
		emptyView = (TextView) v.findViewById(R.id.empty_audio_view);
		// The empty-state text shows only when the list has no snippets. Its visibility is set
		// here and not on later refreshes.
		if (audioItems.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}

		Resources resources = getResources();
		// getDimension returns pixels as a float, and the cast truncates, so 40.5 px becomes 40.
		itemHeight = (int) resources.getDimension(R.dimen.forty);
		itemPadding = (int) resources.getDimension(R.dimen.ten);
		iconSize = (int) resources.getDimension(R.dimen.eight);
		itemMargin = (int) resources.getDimension(R.dimen.four);
		textSize = (int) resources.getDimension(R.dimen.chat_more_text_size);

		playIcon = resources.getDrawable(R.drawable.ic_play);
		// Recolours the play icon to the message text colour. The result replaces the field, so
		// only the tinted drawable is used for rows.
		playIcon = AppUtils.changeIconColor(playIcon, resources.getColor(R.color.text_color_message));

		pauseIcon = resources.getDrawable(R.drawable.ic_pause);
		pauseIcon = AppUtils.changeIconColor(pauseIcon, resources.getColor(R.color.text_color_message));
	}

	private void bindListeners() {
		addButton.setOnClickListener(new AudioAddListener(this));
	}

	private void loadAudios() {
		int size = audioItems.size();

		for (int i = 0; i < size; i++) {
			addAudioItem(i);
		}
	}

	private void addAudioItem(int i) {
		LinearLayout bgLayout = createAudioRow(audioItems.get(i), i);
		flowLayout.addView(bgLayout);
		// The tag is the index as a string, for example "2" for the third snippet.
		// AudioItemClickListener parses it back for sendAudio.
		bgLayout.setTag(String.valueOf(i));

		bgLayout.setOnClickListener(new AudioItemClickListener(this));
	}

	private LinearLayout createAudioRow(Snippet audio, int i) {
		LinearLayout bgLayout = new LinearLayout(getActivity());
		ImageButton playButton = new ImageButton(getActivity());
		ImageButton pauseButton = new ImageButton(getActivity());
		CustomTextViewLight textView = new CustomTextViewLight(getActivity());

		// Rows are a fixed itemHeight tall and wrap their width. Margins are set on the left and
		// top only, so neighbouring rows are itemMargin apart without a doubled gap.
		FlowLayout.LayoutParams bgLayoutParams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT,
				itemHeight);
		bgLayoutParams.setMargins(itemMargin, itemMargin, 0, 0);

		bgLayout.setLayoutParams(bgLayoutParams);
		bgLayout.setClickable(true);
		bgLayout.setGravity(Gravity.CENTER);
		// Padding is on the right only, because the left edge begins with the square play button.
		bgLayout.setPadding(0, 0, itemPadding * 1, 0);
		bgLayout.setOrientation(LinearLayout.HORIZONTAL);
		bgLayout.setBackgroundResource(R.drawable.chat_more_text_bg_selector);
		// FOCUS_BLOCK_DESCENDANTS keeps the child buttons and text from taking focus ahead of the
		// row itself.
		bgLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

		FlowLayout.LayoutParams textViewLayoutParams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		textView.setPadding(0, 0, 0, 0);

		textView.setLayoutParams(textViewLayoutParams);
		textView.setText(audio.getText());
		// COMPLEX_UNIT_PX is used because textSize is already in pixels from getDimension, and the
		// default sp unit would scale it again.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textView.setTextColor(getResources().getColorStateList(R.color.chat_more_text_color_selector));

		// One square itemHeight by itemHeight params object is shared by both buttons.
		FlowLayout.LayoutParams imageLayoutParams = new FlowLayout.LayoutParams(itemHeight, itemHeight);

		playButton.setLayoutParams(imageLayoutParams);
		playButton.setBackgroundDrawable(null);
		playButton.setImageDrawable(playIcon);

		pauseButton.setLayoutParams(imageLayoutParams);
		pauseButton.setBackgroundDrawable(null);
		pauseButton.setImageDrawable(pauseIcon);
		// Only the play button shows at first. Both buttons go to AudioPlayClickListener, which
		// hands them to AudioPlayer.
		pauseButton.setVisibility(View.GONE);

		bgLayout.addView(playButton);
		bgLayout.addView(pauseButton);
		bgLayout.addView(textView);

		// The play listener keeps the Snippet itself rather than an index, so playback does not
		// depend on the row tag.
		playButton.setOnClickListener(new AudioPlayClickListener(this, audio, playButton, pauseButton));
		pauseButton.setOnClickListener(new AudioPauseClickListener(this));

		return bgLayout;
	}

	/**
	 * i indexes audioItems. A value outside 0 to size-1 makes get throw IndexOutOfBoundsException.
	 */
	final void sendAudio(int i) {
		Snippet snippet = audioItems.get(i);
		String src = snippet.getUrl();
		int time = snippet.getDuration();

		// Copy the clip into the attachments folder under a timestamped name before posting it
		String extension = src.substring(src.lastIndexOf("."));
		// The extension keeps its dot, so "/x/clip.m4a" gives ".m4a" and a file named
		// <millis>.m4a. A src with no dot gives lastIndexOf -1, and substring then throws.
		String fileName = System.currentTimeMillis() + extension;
		String dest = AppUtils.getInstance().storagePath + "/Attachments/";

		// Nothing is posted unless copyFile reports success. The message carries type 2, the
		// copied path and the snippet's duration.
		if (FileUtils.copyFile(src, dest, fileName)) {
			java.util.Map<String, Object> values = new HashMap<>();
			values.put("type", 2);
			values.put("url", dest + fileName);
			values.put("duration", time);
			EventBus.getDefault().post(new MapEntry(values, null));
		}
	}

	final void openQuickyEditor() {
		Intent intent = new Intent(getActivity(), QuickyActivity.class);
		// The "quicky_type" extra tells QuickyActivity which kind of snippet to edit.
		intent.putExtra("quicky_type", "quicky_audio");
		startActivity(intent);
		// This is called right after startActivity so that the slide animations replace the
		// default transition.
		getActivity().overridePendingTransition(R.anim.slide_in_bottom_anim, R.anim.slide_out_top_anim);
	}

}
