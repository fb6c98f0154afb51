/*
 * Clears the fragment's typingFooterShown flag and removes footerView from the message list.
 */
package com.lorrimex.ui.chat;

class RemoveFooterRunnable implements Runnable {
    final ChatFragment fragment;
    RemoveFooterRunnable(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.typingFooterShown = false;
        fragment.messageList.removeFooterView(fragment.footerView);
    }
}
