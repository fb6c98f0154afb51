/*
 * Gets the keyboard out of the way in the new-group list: when a touch scroll or fling starts, the
 * token completion view loses focus and the keyboard is hidden. The idle state and onScroll do
 * nothing.
 */
package com.lorrimex.ui.activity;

import android.widget.AbsListView;

import com.lorrimex.utility.AppUtils;

class NewGroupScrollListener implements AbsListView.OnScrollListener {
    final NewGroupActivity activity;

    NewGroupScrollListener(NewGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState) {
        if (scrollState == SCROLL_STATE_FLING || scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            activity.completionView.clearFocus();
            AppUtils.hideKeyboard(activity);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
