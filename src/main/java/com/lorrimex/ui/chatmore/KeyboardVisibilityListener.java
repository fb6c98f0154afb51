/*
 * Callback for the soft keyboard opening, with its height, and closing.
 */
package com.lorrimex.ui.chatmore;

public interface KeyboardVisibilityListener {

	void onKeyboardOpen(int keyboardHeight);

	void onKeyboardClose();
}
