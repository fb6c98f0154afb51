/*
 * Click handler for one quick-text item. It keeps the text captured when the item was built and
 * posts it through TextPanel.postText.
 */
package com.lorrimex.ui.chatmore;

import android.view.View;

class TextItemClickListener implements View.OnClickListener {

	final TextPanel panel;
	final String text;

	TextItemClickListener(TextPanel panel, String text) {
		this.panel = panel;
		this.text = text;
	}

	@Override
	public void onClick(View v) {
		panel.postText(text);
	}

}
