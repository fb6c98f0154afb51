/*
 * Fragment with a finger-drawing canvas (InkView) and clear and send buttons. DrawTouchListener
 * marks the panel as drawn on, slides the buttons out when a touch starts and brings them back
 * when it ends. Send saves the canvas bitmap as a PNG in the attachments folder, clears the canvas
 * and posts a type 5 MapEntry with the image size on EventBus. Clear wipes the canvas and slides
 * only the send button away.
 */
package com.lorrimex.ui.chatmore;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.lorrimex.R;
import com.lorrimex.customview.InkView;
import com.lorrimex.event.MapEntry;
import com.lorrimex.helper.FileUtils;
import com.lorrimex.utility.AppUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class DrawPanel extends Fragment implements View.OnClickListener {

	private LinearLayout container;
	private View clearButton;
	private View sendButton;
	private InkView inkView;
	/**
	 * DrawTouchListener sets this to true on any touch event, and clearDrawing sets it back to
	 * false.
	 */
	boolean hasDrawn = false;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
		View view = inflater.inflate(R.layout.fragment_chat_more_draw, viewGroup, false);

		bindViews(view);
		bindListeners();

		return view;
	}

	@Override
	public void onClick(View view) {
		// Any click from a view other than the two buttons matches no case and does nothing.
		switch (view.getId()) {
		case R.id.chat_more_draw_clear:
			clearDrawing();
			break;

		case R.id.chat_more_draw_send:
			sendDrawing();
			break;
		}
	}

	private void bindViews(View view) {
		container = (LinearLayout) view.findViewById(R.id.fragment_chat_more_drawing_layout);

		inkView = (InkView) view.findViewById(R.id.fragment_chat_more_drawing);
		clearButton = view.findViewById(R.id.chat_more_draw_clear);
		sendButton = view.findViewById(R.id.chat_more_draw_send);
	}

	private void bindListeners() {
		clearButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);

		inkView.setOnTouchListener(new DrawTouchListener(this));
	}

	private void clearDrawing() {
		inkView.clear();
		hasDrawn = false;

		// Moves the send button right by its own width so it slides out, while the clear button
		// stays in place.
		sendButton.animate().translationX(sendButton.getWidth()).setDuration(300)
				.setInterpolator(new AccelerateInterpolator()).start();
	}

	/**
	 * The two buttons slide out in opposite directions, send to the right and clear to the left,
	 * each by its own width over 300 ms, speeding up.
	 */
	final void hideButtons() {
		sendButton.animate().translationX(sendButton.getWidth()).setDuration(300)
				.setInterpolator(new AccelerateInterpolator()).start();
		clearButton.animate().translationX(-clearButton.getWidth()).setDuration(300)
				.setInterpolator(new AccelerateInterpolator()).start();
	}

	/**
	 * Returns both buttons to translation 0, slowing down as they arrive, and makes sure both are
	 * visible.
	 */
	final void showButtons() {
		sendButton.animate().translationX(0).setDuration(300).setInterpolator(new DecelerateInterpolator()).start();
		clearButton.animate().translationX(0).setDuration(300).setInterpolator(new DecelerateInterpolator()).start();

		sendButton.setVisibility(View.VISIBLE);
		clearButton.setVisibility(View.VISIBLE);
	}

	private void sendDrawing() {
		Bitmap bitmap = inkView.getBitmap();
		String dest = AppUtils.getInstance().storagePath + "/Attachments/";
		String name = System.currentTimeMillis() + ".png";

		// The PNG is written as dest plus name, and the later steps depend only on whether that
		// write succeeded.
		boolean copied = FileUtils.copyBitmap(bitmap, dest, name);

		if (copied) {
			// The canvas is cleared only after a successful save, so a failed send keeps the
			// drawing.
			clearDrawing();
			java.util.Map<String, Object> values = new HashMap<>();
			values.put("type", 5);
			values.put("url", dest + name);
			// Width and height are the bitmap's pixel size, read before the bitmap is recycled
			// below.
			values.put("width", bitmap.getWidth());
			values.put("height", bitmap.getHeight());
			EventBus.getDefault().post(new MapEntry(values, null));
		}

		// The bitmap is recycled whether or not the save succeeded, so it must not be used after
		// this point.
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

}
