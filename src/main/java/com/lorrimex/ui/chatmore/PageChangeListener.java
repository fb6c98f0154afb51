/*
 * Connects the gallery ViewPager to its dot row: each page selection is passed to
 * ChatMoreGallery.selectIndicator, and scroll progress is ignored.
 */
package com.lorrimex.ui.chatmore;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final ChatMoreGallery owner;

    PageChangeListener(ChatMoreGallery owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        owner.selectIndicator(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
