/*
 * Clears the token field's focus and hides the soft keyboard as soon as the contact list starts to
 * move, whether dragged or flung.
 */
package com.lorrimex.ui.chat;

import android.widget.AbsListView;

import com.lorrimex.utility.AppUtils;

class ContactsScrollListener2
        implements android.widget.AbsListView.OnScrollListener {
    final NewChatFragment owner;

    ContactsScrollListener2(NewChatFragment frag) {
        owner = frag;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // 2 is AbsListView.SCROLL_STATE_FLING and 1 is SCROLL_STATE_TOUCH_SCROLL. The idle state 0
        // falls through and does nothing.
        if (scrollState == 2 || scrollState == 1) {
            owner.contactsView.clearFocus();
            AppUtils.hideKeyboard(owner.getActivity(), owner.contactListView);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int j, int k) {
    }

}
