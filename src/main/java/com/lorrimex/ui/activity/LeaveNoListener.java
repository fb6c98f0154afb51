/*
 * Negative-button handler of the leave-group dialog on the group info screen; it only dismisses
 * the dialog and calls nothing on the activity.
 */
package com.lorrimex.ui.activity;

import android.content.DialogInterface;

/**
 * Keeps the group: the leave dialog just closes.
 */
class LeaveNoListener implements DialogInterface.OnClickListener {
    final ChatInfoGroupActivity activity;

    LeaveNoListener(ChatInfoGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
