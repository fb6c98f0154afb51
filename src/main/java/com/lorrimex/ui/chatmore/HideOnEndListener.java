/*
 * Finishes one swatch's exit animation in the draw panel's color row. The swatch goes GONE, and
 * the swatch at index 0, which hideColorSwatches starts last, also hides the whole row.
 */
package com.lorrimex.ui.chatmore;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

class HideOnEndListener implements Animation.AnimationListener {

    final ChatMoreDraw panel;
    final ImageView view;
    final int index;

    HideOnEndListener(ChatMoreDraw panel, ImageView view, int index) {
        this.panel = panel;
        this.view = view;
        this.index = index;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

        view.setVisibility(View.GONE);
        // Index 0 has the largest start offset, so by the time it ends every other swatch is
        // already gone.
        if (index == 0) panel.colorLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
