/*
 * Opens the image viewer's save dialog when the toolbar view it is attached to is clicked.
 */
package com.lorrimex.ui.activity;

import android.view.View;

class ChatImageToolbarListener implements View.OnClickListener {

    final ChatImageAttachmentActivity activity;

    ChatImageToolbarListener(ChatImageAttachmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showSaveDialog();
    }
}
