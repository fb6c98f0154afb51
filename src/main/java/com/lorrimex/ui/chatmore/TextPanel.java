/*
 * Text tab of the chat-more popup. It shows a FlowLayout of tappable quick texts loaded from
 * QuickyTextManager, with an add button that opens QuickyActivity in text mode. The constructor
 * inflates the layout, stores it as ChatMoreItem's view, reads item sizes and builds one
 * CustomTextViewLight per saved text. Tapping an item posts a type 0 MapEntry with that text on
 * EventBus. Unlike AudioPanel it has no EventBus subscription, so the list is built only once, at
 * construction.
 */
package com.lorrimex.ui.chatmore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.design.widget.FloatingActionButton;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorrimex.R;
import com.lorrimex.customview.CustomTextViewLight;
import com.lorrimex.customview.FlowLayout;
import com.lorrimex.db.Suggestion;
import com.lorrimex.event.MapEntry;
import com.lorrimex.helper.QuickyTextManager;
import com.lorrimex.ui.activity.QuickyActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextPanel extends ChatMoreItem {

	private FlowLayout flowLayout;
	private FloatingActionButton addButton;
	private List<Suggestion> texts;
	private TextView emptyView;

	private Context context;
	private int itemHeight;
	private int itemPadding;
	private int itemMargin;
	private int textSize;
	public View rootView;
	ChatMorePopup listener;

	public TextPanel(Context context, ChatMorePopup listener) {
		super(context, listener);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listener = listener;
		// Inflated with a null parent, so the root's layout_ attributes are not applied until the
		// view is attached.
		rootView = inflater.inflate(R.layout.fragment_chat_more_text, null);

		this.context = context;
		// This assigns the view field inherited from ChatMoreItem, which is the view the popup
		// shows for this tab.
		this.view = rootView;
		// context is assigned just above because bindViews reads resources through it, and
		// loadTexts needs the sizes bindViews reads.
		bindViews(rootView);
		bindListeners();
		loadTexts();
	}



	private void bindViews(View v) {
		flowLayout = (FlowLayout) v.findViewById(R.id.chat_more_text_flowlayout);
		addButton = (FloatingActionButton) v.findViewById(R.id.chat_more_text_add);

		texts = QuickyTextManager.getInstance().getQuickiesText();
		emptyView = (TextView) v.findViewById(R.id.empty_text_view);
		// The empty-state text shows only when there are no saved texts at construction time.
		if (texts.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}

		// getDimension returns float pixels, and each cast truncates toward zero.
		Resources resource = context.getResources();
		itemHeight = (int) resource.getDimension(R.dimen.forty);
		itemPadding = (int) resource.getDimension(R.dimen.ten);
		itemMargin = (int) resource.getDimension(R.dimen.four);
		textSize = (int) resource.getDimension(R.dimen.chat_more_text_size);
	}

	private void bindListeners() {
		addButton.setOnClickListener(new TextAddListener(this));
	}

	private void loadTexts() {
		int size = texts.size();

		for (int i = 0; i < size; i++) {
			String text = texts.get(i).getText();
			// Each item is built from the text string alone, so its click handler does not depend
			// on its position in the list.
			addTextItem(text);
		}
	}

	private void addTextItem(String text) {
		TextView textView = createTextView(text);
		flowLayout.addView(textView);
		// The listener captures this item's own text, so tapping it posts exactly what it shows.
		textView.setOnClickListener(new TextItemClickListener(this, text));
	}

	private CustomTextViewLight createTextView(String text) {
		CustomTextViewLight textView = new CustomTextViewLight(context);

		FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT,
				itemHeight);
		params.setMargins(itemMargin, itemMargin, 0, 0);

		textView.setLayoutParams(params);
		textView.setClickable(true);
		textView.setGravity(Gravity.CENTER);
		// Items have no icon, so equal padding goes on both sides of the text.
		textView.setPadding(itemPadding, 0, itemPadding, 0);
		textView.setText(text);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				18 * context.getResources().getDisplayMetrics().density);
		textView.setTextColor(context.getResources().getColorStateList(R.color.chat_more_text_color_selector));
		textView.setBackgroundResource(R.drawable.chat_more_text_bg_selector);

		return textView;
	}

	final void postText(String text) {
		Map<String, Object> values = new HashMap<>();
		// Type 0 marks a plain text message, while the audio and draw panels post types 2 and 5.
		values.put("type", 0);
		values.put("text", text);
		EventBus.getDefault().post(new MapEntry(values, null));
	}

	final void openQuickyEditor() {
		Intent intent = new Intent(context, QuickyActivity.class);
		intent.putExtra("quicky_type", "quicky_text");
		// context must be an Activity. The next line casts it to call overridePendingTransition,
		// and any other Context would throw ClassCastException.
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.slide_in_bottom_anim, R.anim.slide_out_top_anim);
	}

}
