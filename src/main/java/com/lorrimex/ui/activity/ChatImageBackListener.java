/*
 * Routes a click on the image viewer's back control to the activity's normal back handling.
 */
package com.lorrimex.ui.activity;

import android.view.View;

class ChatImageBackListener implements View.OnClickListener {

    final ChatImageAttachmentActivity activity;

    ChatImageBackListener(ChatImageAttachmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
