/*
 * Touch handler on the drawing canvas. It marks the panel as drawn on, hides the buttons when a
 * finger goes down and shows them when it lifts.
 */
package com.lorrimex.ui.chatmore;

import android.view.MotionEvent;
import android.view.View;

class DrawTouchListener implements View.OnTouchListener {

	final DrawPanel panel;

	DrawTouchListener(DrawPanel panel) {
		this.panel = panel;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		panel.hasDrawn = true;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			panel.hideButtons();
			break;

		case MotionEvent.ACTION_UP:
			panel.showButtons();
			break;

		}
		// Returning false leaves the event unconsumed, so InkView still receives the touch and
		// draws the stroke.
		return false;
	}

}
