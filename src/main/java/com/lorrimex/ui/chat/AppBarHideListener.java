/*
 * Animator listener that hides the home activity's app bar layout by setting it to GONE when its
 * animation ends; the start, cancel and repeat callbacks do nothing.
 */
package com.lorrimex.ui.chat;

import android.animation.Animator;
import android.view.View;

import com.lorrimex.ui.activity.HomeTabActivity;

class AppBarHideListener implements Animator.AnimatorListener {
    final ChatFragment fragment;
    AppBarHideListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ((HomeTabActivity) fragment.getActivity()).getmAppBarLayout().setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
