/*
 * Closes the dialog passed in at construction whenever the view it listens to is clicked. No other
 * action is taken.
 */
package com.lorrimex.ui.activity;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final ChatImageAttachmentActivity activity;
    final Dialog dialog;

    DismissClickListener(ChatImageAttachmentActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
