package com.lorrimex.ui.chat;

import android.view.View;
import android.widget.AbsListView;

/**
 * Tracks whether the last row of the chat list is in view. New messages arriving while the user
 * reads further up are counted in the new-message badge; reaching the end again clears it.
 */
class MessageScrollListener implements AbsListView.OnScrollListener {
    final ChatFragment fragment;

    MessageScrollListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        fragment.atBottom = firstVisibleItem + visibleItemCount >= totalItemCount;
        if (fragment.atBottom && fragment.newMessageCount > 0) {
            fragment.newMessageCount = 0;
            fragment.newMessageLayout.setVisibility(View.GONE);
        }
    }
}
