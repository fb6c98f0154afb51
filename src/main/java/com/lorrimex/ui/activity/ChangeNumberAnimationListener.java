/*
 * Reveals the change-number screen's call-me button as soon as the animation it listens to starts.
 * The end and repeat callbacks do nothing.
 */
package com.lorrimex.ui.activity;

import android.view.View;
import android.view.animation.Animation;

class ChangeNumberAnimationListener implements Animation.AnimationListener {

    final ChangeNumberActivity activity;

    ChangeNumberAnimationListener(ChangeNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The button is made visible at the start, not the end, so it shows while the animation
        // plays.
        activity.callMeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
