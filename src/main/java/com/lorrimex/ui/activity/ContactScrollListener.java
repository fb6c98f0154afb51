/*
 * Scroll listener for the add-member contact list that drops the soft keyboard as soon as the list
 * starts moving.
 */
package com.lorrimex.ui.activity;

import android.widget.AbsListView;

import com.lorrimex.utility.AppUtils;

/**
 * Hides the keyboard once the member list is scrolled or flung.
 */
class ContactScrollListener implements AbsListView.OnScrollListener {
    final AddMemberActivity activity;

    ContactScrollListener(AddMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState) {
        // Idle is ignored; only a touch drag or a fling hides the keyboard.
        if (scrollState == SCROLL_STATE_FLING || scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            AppUtils.hideKeyboard(activity);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
