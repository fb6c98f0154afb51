package com.lorrimex.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorrimex.R;

/**
 * Parallax and fade effects for the intro pages.
 */
public class IntroductionPageTransformer implements ViewPager.PageTransformer {
    final IntroductionActivity activity;

    public IntroductionPageTransformer(IntroductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        View imageView = page.findViewById(R.id.introduction_image);
        View titleView = page.findViewById(R.id.introduction_title);
        View subtitleView = page.findViewById(R.id.introduction_subtitle);

        // Shifting a page by -position * width cancels the pager's own slide, so the frame stays
        // put while its content moves.
        if (0 <= position && position < 1) {
            page.setTranslationX(-position * pageWidth); //this is the main parallax effect
        }
        if (-1 < position && position < 0) {
            page.setTranslationX(-position * pageWidth); //this is the main parallax effect
        }
        // Off-screen pages and the centred page get no inner changes.
        if (position <= -1 || position >= 1) {

        } else if (position == 0) {

        } else {
            if (imageView != null) {
                imageView.setTranslationX(position * pageWidth); //this is the inner view parallax effect
            }

            if (titleView != null) {
                // The alpha is 1 - |2p|: at p = 0.25 it is 0.5, and at p = 0.5 the view is fully
                // transparent.
                titleView.setAlpha(1 - Math.abs(position * 2)); //this is the fade in or fade out effect
            }

            if (subtitleView != null) {
                subtitleView.setAlpha(1 - Math.abs(position * 2)); //this is the fade in or fade out effect
            }
        }
    }
}
