/*
 * Builds the audio quickies page of the chat-more popup: one FlowLayout chip per saved audio
 * snippet from QuickyAudioManager, plus an add button and an empty-state label. Each chip holds
 * play and pause buttons and the snippet text, and is tagged with its position. The constructor
 * inflates the layout, then binds views, listeners and items in that order, because populateItems
 * needs the list, dimensions and icons that bindViews loads. sendAudio copies a snippet's file
 * into the attachments folder and posts it on EventBus as a type 2 map.
 */
package com.lorrimex.ui.chatmore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.design.widget.FloatingActionButton;
import android.util.DisplayMetrics;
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
import com.lorrimex.helper.FileUtils;
import com.lorrimex.helper.QuickyAudioManager;
import com.lorrimex.ui.activity.QuickyActivity;
import com.lorrimex.utility.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatMoreAudioPage extends ChatMoreItem {

	public View pageView;
	private FlowLayout flowLayout;
	private FloatingActionButton addButton;
	private List<Snippet> quickies;
	private TextView emptyView;
	Context pageContext;
	private Drawable playIcon;
	private Drawable pauseIcon;
	ChatMorePopup host;

	private int itemHeight, padding, spacing, margin, textSize;

	public ChatMoreAudioPage(Context context, ChatMorePopup host) {
		super(context, host);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.host = host;
		view = inflater.inflate(R.layout.fragment_chat_more_audio, null);
		pageContext = context;
		// pageView and the inherited view field refer to the same inflated root.
		pageView = view;
		bindViews(view);
		bindListeners();
		populateItems();
	}

	private void bindViews(View view) {
		flowLayout = (FlowLayout) view.findViewById(R.id.chat_more_audio_flowlayout);
		addButton = (FloatingActionButton) view.findViewById(R.id.chat_more_audio_add);
		// The snippet list is read once here, and both the chip position tags and sendAudio index
		// into this same list.
		quickies = QuickyAudioManager.getInstance().getQuickiesAudio();
		emptyView = (TextView) view.findViewById(R.id.empty_audio_view);

		if (quickies.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		}
		else {
			emptyView.setVisibility(View.GONE);
		}

		Resources res = pageContext.getResources();
		// Dimensions are resolved to pixels and truncated to int.
		itemHeight = (int) res.getDimension(R.dimen.forty);
		padding = (int) res.getDimension(R.dimen.ten);
		spacing = (int) res.getDimension(R.dimen.eight);
		margin = (int) res.getDimension(R.dimen.four);
		textSize = (int) res.getDimension(R.dimen.chat_more_text_size);

		// Each icon is tinted once, and the same Drawable instances are shared by every chip's
		// buttons.
		playIcon = res.getDrawable(R.drawable.ic_play);
		playIcon = AppUtils.changeIconColor(playIcon, res.getColor(R.color.text_color_message));

		pauseIcon = res.getDrawable(R.drawable.ic_pause);
		pauseIcon = AppUtils.changeIconColor(pauseIcon, res.getColor(R.color.text_color_message));
	}

	private void bindListeners() {
		addButton.setOnClickListener(new ChatMoreClickListener(this));
	}

	private void populateItems() {
		int length = quickies.size();

		for (int i = 0; i < length; i++) {
			addItem(i);
		}
	}

	private void addItem(int position) {
		LinearLayout ll = createItemLayout(quickies.get(position), position);
		flowLayout.addView(ll);
		// The tag is the position as a String, which ties the chip to its index in quickies.
		ll.setTag(String.valueOf(position));
		ll.setOnClickListener(new TagClickListener(this));
	}

	private LinearLayout createItemLayout(Snippet snippet, int position) {
		LinearLayout layout = new LinearLayout(pageContext);
		ImageButton playBtn = new ImageButton(pageContext);
		ImageButton pauseBtn = new ImageButton(pageContext);
		CustomTextViewLight textView = new CustomTextViewLight(pageContext);

		// Chips are itemHeight tall with only a left and top margin, so the gaps between chips
		// come from margin.
		FlowLayout.LayoutParams flp = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, itemHeight);
		flp.setMargins(margin, margin, 0, 0);

		layout.setLayoutParams(flp);
		layout.setClickable(true);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(0, 0, padding, 0);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setBackgroundResource(R.drawable.chat_more_text_bg_selector);
		// Child buttons cannot take focus, so focus stays with the row layout.
		layout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

		FlowLayout.LayoutParams tvParam = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT,
				FlowLayout.LayoutParams.WRAP_CONTENT);

		textView.setPadding(0, 0, 0, 0);
		textView.setLayoutParams(tvParam);
		textView.setText(snippet.getText());
		DisplayMetrics metrics = pageContext.getResources().getDisplayMetrics();
		// The text size is 18 density-scaled pixels; for example, density 2.0 gives 36 px.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18.0f * metrics.density);
		textView.setTextColor(pageContext.getResources().getColorStateList(R.color.chat_more_text_color_selector));

		FlowLayout.LayoutParams playParam = new FlowLayout.LayoutParams(itemHeight, itemHeight);

		playBtn.setLayoutParams(playParam);
		playBtn.setBackgroundDrawable(null);
		playBtn.setImageDrawable(playIcon);

		pauseBtn.setLayoutParams(playParam);
		pauseBtn.setBackgroundDrawable(null);
		pauseBtn.setImageDrawable(pauseIcon);
		// Only the play button is visible at first, and MusicPlayClickListener is handed both
		// buttons.
		pauseBtn.setVisibility(View.GONE);

		layout.addView(playBtn);
		layout.addView(pauseBtn);
		layout.addView(textView);

		playBtn.setOnClickListener(new MusicPlayClickListener(this, snippet, playBtn, pauseBtn));
		pauseBtn.setOnClickListener(new PauseClickListener2(this));

		return layout;
	}

	/**
	 * Copies the snippet's audio into storagePath/Attachments/ under a timestamp name that keeps
	 * the original extension. It then posts a map with type 2, the copied url and the duration.
	 * Nothing is posted when the copy fails.
	 */
	final void sendAudio(int position) {
		Snippet s = quickies.get(position);

		String path = s.getUrl();
		int duration = s.getDuration();

		// The extension keeps its dot; for example, a/b.m4a gives .m4a, and the copy is named
		// <millis>.m4a.
		String extension = path.substring(path.lastIndexOf("."));

		String fileName = System.currentTimeMillis() + extension;

		String sourcePath = path;
		AppUtils.getInstance();
		String targetPath = AppUtils.storagePath + "/Attachments/";

		boolean success = FileUtils.copyFile(sourcePath, targetPath, fileName);

		if (success) {
			Map<String, Object> audioMap = new HashMap<String, Object>();
			audioMap.put("type", 2);
			audioMap.put("url", targetPath + fileName);
			audioMap.put("duration", duration);

			de.greenrobot.event.EventBus.getDefault().post(new MapEntry(audioMap, null));
		}
	}

	/**
	 * Opens QuickyActivity in audio mode with a bottom-slide transition; the cast requires
	 * pageContext to be an Activity.
	 */
	final void openQuickyAudio() {
		Intent i = new Intent(pageContext, QuickyActivity.class);
		i.putExtra("quicky_type", "quicky_audio");
		pageContext.startActivity(i);
		((Activity) pageContext).overridePendingTransition(R.anim.slide_in_bottom_anim, R.anim.slide_out_top_anim);
	}
}
