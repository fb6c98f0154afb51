/*
 * Tracks which image page is showing in the attachment viewer.
 */
package com.lorrimex.ui.activity;

import android.support.v4.view.ViewPager;

public class ImagePageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    final ChatImageAttachmentActivity activity;

    public ImagePageChangeListener(ChatImageAttachmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // currentIndex is the position later read by the save action.
        activity.currentIndex = position;
        // The title counts from one. For example, position 2 with five messages shows "3 of 5".
        activity.imageTitle.setText((position + 1) + " of " + activity.listOfMessages.size());
    }
}
