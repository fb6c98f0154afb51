/*
 * Reacts to keyboard visibility on the chat screen: opening scrolls the message list to its end,
 * closing dismisses the keyboard popup if it is still showing.
 */
package com.lorrimex.ui.chat;

class ChatKeyboardStateListener implements com.lorrimex.ui.chatmore.KeyboardVisibilityListener {
    final ChatFragment fragment;
    ChatKeyboardStateListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onKeyboardOpen(int keyBoardHeight) {
        fragment.messageList.smoothScrollToPosition(fragment.messages.size());
    }

    @Override
    public void onKeyboardClose() {
        if (fragment.keyboardPopup.isShowing())
            fragment.keyboardPopup.dismiss();
    }
}
