/*
 * Keeps the home FAB and tabs in step with the ViewPager. While the pager is dragged, the FAB is
 * translated in proportion to positionOffset: sideways between pages 0 and 2, and downward beyond
 * page 2. A selected page is stored in selectedTabIndex and its tab is selected.
 */
package com.lorrimex.ui.activity;

import android.os.Build;
import android.support.v4.view.ViewPager;

import com.lorrimex.R;

class HomeTabPageChangeListener implements ViewPager.OnPageChangeListener {
    final HomeTabActivity activity;

    HomeTabPageChangeListener(HomeTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int pageWidth = activity.viewPager.getWidth();
        int margin = (int) activity.getResources().getDimension(R.dimen.sixteen);
        // Offset 0 means a page is settled, so the FAB keeps its last translation.
        if (positionOffset != 0) {
            if (position == 0) {
                int translationX;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Example with pageWidth 1080, FAB width 168 and margin 48: the base shift is
                    // -912/2 + 48 = -408, so offset 0.5 moves the FAB to -204; before Lollipop the
                    // margin is left out.
                    translationX = (int) ((-(pageWidth - activity.fab.getWidth()) / 2f + margin) * positionOffset);
                } else {
                    translationX = (int) (-(pageWidth - activity.fab.getWidth()) / 2f * positionOffset);
                }
                activity.fab.setTranslationX(translationX);
                activity.fab.setTranslationY(0);
            } else if (position == 1) {
                int translationX;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    float fab = ((pageWidth - activity.fab.getWidth()) / 2f - margin) * positionOffset;
                    // With the same numbers, translationX = -408 + 408 * offset, which runs from
                    // -408 back to 0 as page 2 comes in.
                    translationX = (int) (-(pageWidth - activity.fab.getWidth()) / 2f + margin + fab);
                } else {
                    float fab = (pageWidth - activity.fab.getWidth()) / 2f * positionOffset;
                    translationX = (int) (-(pageWidth - activity.fab.getWidth()) / 2f + fab);
                }
                activity.fab.setTranslationX(translationX);
                activity.fab.setTranslationY(0);
            } else if (position == 2) {
                int translationY = (int) (activity.fab.getBottom() * positionOffset);
                activity.fab.setTranslationX(0);
                activity.fab.setTranslationY(translationY);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        activity.selectedTabIndex = position;
        activity.tabLayout.getTabAt(position).select();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
