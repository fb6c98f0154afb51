/*
 * Swaps two views around an animation. With visible true, showView appears and hideView goes GONE
 * as soon as the animation starts, and nothing changes at the end. With visible false, showView
 * goes GONE at the start and hideView becomes VISIBLE only once the animation ends.
 */
package com.lorrimex.ui.activity;

import android.view.View;
import android.view.animation.Animation;

final class ViewSwapAnimationListener implements Animation.AnimationListener {
    final boolean visible;
    final View showView;
    final View hideView;

    ViewSwapAnimationListener(boolean visible, View showView, View hideView) {
        this.visible = visible;
        this.showView = showView;
        this.hideView = hideView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (visible) {
            showView.setVisibility(View.VISIBLE);
            hideView.setVisibility(View.GONE);
        } else {
            showView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (!visible) {
            hideView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
