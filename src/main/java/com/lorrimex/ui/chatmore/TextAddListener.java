/*
 * Click handler for the text panel's add button; it only calls TextPanel.openQuickyEditor to open
 * the editor.
 */
package com.lorrimex.ui.chatmore;

import android.view.View;

class TextAddListener implements View.OnClickListener {

	final TextPanel panel;

	TextAddListener(TextPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		panel.openQuickyEditor();
	}

}
