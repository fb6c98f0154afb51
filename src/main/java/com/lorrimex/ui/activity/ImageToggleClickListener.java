/*
 * Shows or hides the image viewer's toolbar each time an image is tapped.
 */
package com.lorrimex.ui.activity;

import android.view.View;

import com.lorrimex.utility.AppUtils;

public class ImageToggleClickListener implements View.OnClickListener {

    final ChatImageAttachmentActivity activity;

    public ImageToggleClickListener(ChatImageAttachmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The flag records whether the toolbar is currently shown. It is flipped together with
        // each hide or show, because the next tap reads it to decide which way to go.
        if (activity.isShowControllers) {
            AppUtils.hideToolbar(activity.toolbar);
            activity.isShowControllers = false;
        } else {
            AppUtils.showToolbar(activity.toolbar);
            activity.isShowControllers = true;
        }
    }
}
