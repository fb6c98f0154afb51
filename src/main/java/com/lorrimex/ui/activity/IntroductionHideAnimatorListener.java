/*
 * Listener for the start button's hide animation: when the slide and fade end, the button is set
 * GONE so it no longer takes up layout space or receives touches.
 */
package com.lorrimex.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class IntroductionHideAnimatorListener extends AnimatorListenerAdapter {
    final IntroductionPageChangeListener pageListener;

    IntroductionHideAnimatorListener(IntroductionPageChangeListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        pageListener.activity.startButton.setVisibility(View.GONE);
    }
}
