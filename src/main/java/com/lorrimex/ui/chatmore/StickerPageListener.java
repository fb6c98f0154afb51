/*
 * Page-change listener for the sticker pager. It reacts only when a page is selected, passing the
 * position to StickerPanel.selectIndicator to highlight the matching dot, and it ignores scroll
 * callbacks.
 */
package com.lorrimex.ui.chatmore;

import android.support.v4.view.ViewPager;

class StickerPageListener implements ViewPager.OnPageChangeListener {

    final StickerPanel panel;

    StickerPageListener(StickerPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        panel.selectIndicator(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
