/*
 * Updates the introduction controls whenever a page is selected. It refreshes the page indicator
 * and hides the left arrow on page 0. On the last page, index 4, it swaps the right arrow for the
 * animated start button.
 */
package com.lorrimex.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

public class IntroductionPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final IntroductionActivity activity;

    public IntroductionPageChangeListener(IntroductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        activity.updateIndicator(position);

        if (position == 0) {
            activity.leftArrow.setVisibility(View.GONE);
        } else {
            activity.leftArrow.setVisibility(View.VISIBLE);
        }

        if (position == 4) {
            activity.rightArrow.setVisibility(View.GONE);
            activity.startButton.setVisibility(View.VISIBLE);
            // The button is made VISIBLE before animating because the hide path leaves it GONE; it
            // then slides back to translationY 0 and fades to alpha 1 over 300 ms.
            activity.startButton.animate().setDuration(300).translationY(0).alpha(1).setListener(new IntroductionShowAnimatorListener(this));
        } else {
            activity.rightArrow.setVisibility(View.VISIBLE);

            // The hide runs only while the button is showing, so paging among earlier pages does
            // not restart it.
            if (activity.startButton.getVisibility() == View.VISIBLE) {
                activity.startButton.animate().setDuration(300).translationY(activity.minTouchSize).alpha(0).setListener(new IntroductionHideAnimatorListener(this));
            }

        }
    }
}
