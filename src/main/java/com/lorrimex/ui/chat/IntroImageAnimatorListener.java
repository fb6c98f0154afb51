/*
 * When the tilt started by IntroImageAnimator ends, this animates the same image back to zero
 * rotation and zero vertical offset over 300 ms, which finishes the rocking motion.
 */
package com.lorrimex.ui.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class IntroImageAnimatorListener extends AnimatorListenerAdapter {
    final IntroImageAnimator animator;
    IntroImageAnimatorListener(IntroImageAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        animator.image.animate().setDuration(300).rotation(0).translationY(0);
    }
}
