/*
 * Reveals one swatch of the draw panel's color row when its staggered enter animation begins.
 */
package com.lorrimex.ui.chatmore;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

class ShowOnStartListener implements Animation.AnimationListener {

    final ChatMoreDraw panel;
    final ImageView view;

    ShowOnStartListener(ChatMoreDraw panel, ImageView view) {
        this.panel = panel;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // A swatch left GONE by an earlier hide becomes visible here, when its own animation
        // starts after its start offset.
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
