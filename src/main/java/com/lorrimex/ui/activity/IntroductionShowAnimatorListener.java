/*
 * Listener attached to the start button's show animation; its end callback only calls the base
 * adapter, so nothing more happens once the button is shown.
 */
package com.lorrimex.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class IntroductionShowAnimatorListener extends AnimatorListenerAdapter {
    final IntroductionPageChangeListener pageListener;

    IntroductionShowAnimatorListener(IntroductionPageChangeListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
    }
}
