/*
 * Dismisses the chat more popup when the soft keyboard closes, so the panel goes away together
 * with the keyboard. Keyboard opening is ignored.
 */
package com.lorrimex.ui.chat;

import com.lorrimex.ui.chatmore.KeyboardVisibilityListener;

class KeyboardStateListener implements KeyboardVisibilityListener {
    final NewChatFragment owner;

    KeyboardStateListener(NewChatFragment newChatFragment) {
        owner = newChatFragment;
    }
    @Override
    public void onKeyboardOpen(int size) {
    }
    @Override
    public void onKeyboardClose() {
        if (owner.keyboardPopup.isShowing())
            owner.keyboardPopup.dismiss();
    }
}
