/*
 * Click handler for the chat screen's back control. It closes the soft keyboard if a view has
 * focus, pops the fragment back stack, then turns home pager swiping back on and jumps to
 * HomeTabActivity.pendingPagerItem without animation.
 */
package com.lorrimex.ui.chat;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lorrimex.customview.CustomViewPager;
import com.lorrimex.ui.activity.HomeTabActivity;

class BackClickListener2 implements View.OnClickListener {
    final ChatFragment fragment;
    BackClickListener2(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Hiding the keyboard needs a window token, so it is done only when some view holds focus.
        View focus = fragment.getActivity().getWindow().getCurrentFocus();
        if (focus != null)
        {
            InputMethodManager imManager = (InputMethodManager)fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }

        fragment.getActivity().getSupportFragmentManager().popBackStack();
        ((CustomViewPager) ((HomeTabActivity) fragment.getActivity()).viewPager).setPagingEnabled(true);
        ((CustomViewPager) ((HomeTabActivity) fragment.getActivity()).viewPager).setCurrentItem(HomeTabActivity.pendingPagerItem, false);
    }
}
