/*
 * Runnable that tilts the intro image to -30 degrees and lifts it 40 pixels over 300 ms.
 * IntroImageAnimatorListener then brings the image back.
 */
package com.lorrimex.ui.chat;

import android.widget.ImageView;

class IntroImageAnimator implements Runnable {
    final IntroFragment fragment;
    final ImageView image;
    IntroImageAnimator(IntroFragment fragment, ImageView image) {
        this.fragment = fragment;
        this.image = image;
    }

    @Override
    public void run() {
        image.animate().setDuration(300).rotation(-30).translationY(-40).setListener(new IntroImageAnimatorListener(this));
    }
}
