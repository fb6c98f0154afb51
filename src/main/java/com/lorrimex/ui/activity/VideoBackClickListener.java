/*
 * Makes a back control on ChatVideoAttachmentActivity behave like the system back button by
 * handing the click to onBackPressed.
 */
package com.lorrimex.ui.activity;

import android.view.View;

class VideoBackClickListener implements View.OnClickListener {

    final ChatVideoAttachmentActivity activity;

    VideoBackClickListener(ChatVideoAttachmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
