/*
 * Hides the keyboard and clears focus from the contacts fragment's search field as soon as the
 * explore list is dragged or flung. Reaching idle and the per-frame scroll callback do nothing.
 * ContactsFragment installs this listener on its explore list.
 */
package com.lorrimex.ui.chat;

import android.widget.AbsListView;

import com.lorrimex.utility.AppUtils;

class ContactsScrollListener implements AbsListView.OnScrollListener {
    final ContactsFragment fragment;

    @Override
    public void onScroll(AbsListView abslistview, int firstVisibleItem, int i1, int j1) {

    }

    @Override
    public void onScrollStateChanged(AbsListView abslistview, int scrollState) {

        switch (scrollState) {

            case SCROLL_STATE_TOUCH_SCROLL:
                fragment.searchEditText.clearFocus();
                AppUtils.hideKeyboard(fragment.getActivity(), fragment.searchEditText);
                break;

            case SCROLL_STATE_FLING:
                fragment.searchEditText.clearFocus();
                AppUtils.hideKeyboard(fragment.getActivity(), fragment.searchEditText);
                break;

            case SCROLL_STATE_IDLE:

                break;
        }
    }

    ContactsScrollListener(ContactsFragment contactsfragment) {

        super();
        fragment = contactsfragment;
    }

}
