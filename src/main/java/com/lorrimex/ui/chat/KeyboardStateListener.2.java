package com.lorrimex.ui.chat;

class KeyboardStateListener implements com.lorrimex.ui.chat.more.KeyboardVisibilityListener {
    final ChatFragment fragment;
    KeyboardStateListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onKeyboardOpen(int keyBoardHeight) {
        // Scrolls to the position after the last message, so the newest message stays visible
        // above the keyboard.
        fragment.messageList.smoothScrollToPosition(fragment.messages.size());
    }

    @Override
    public void onKeyboardClose() {
        // Closing the keyboard also closes its popup.
        if (fragment.keyboardPopup.isShowing())
            fragment.keyboardPopup.dismiss();
    }
}
