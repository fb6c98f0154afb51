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
        if (activity.showControls) {
            AppUtils.hideToolbar(activity.toolbar);
            activity.showControls = false;
        } else {
            AppUtils.showToolbar(activity.toolbar);
            activity.showControls = true;
        }
    }
}
