/*
 * Animation listener for the registration screen that makes the call-me button visible as soon as
 * the animation starts (0 is View.VISIBLE); ending and repeating do nothing.
 */
package com.lorrimex.ui.activity;

import android.view.animation.Animation;

class RegisterAnimationListener implements Animation.AnimationListener {
    final RegisterationActivity activity;

    RegisterAnimationListener(RegisterationActivity registerationActivity) {
        this.activity = registerationActivity;
    }

    public void onAnimationStart(Animation animation) {
        this.activity.callMeButton.setVisibility(0);
    }

    public void onAnimationEnd(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
