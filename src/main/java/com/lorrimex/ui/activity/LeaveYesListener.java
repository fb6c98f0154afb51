/*
 * Positive-button handler of the leave-group dialog; the whole leave step happens in the
 * activity's leaveConversation, so changes to leaving belong there.
 */
package com.lorrimex.ui.activity;

import android.content.DialogInterface;

/**
 * Leaves the group once the user confirms.
 */
class LeaveYesListener implements DialogInterface.OnClickListener {
    final ChatInfoGroupActivity activity;

    LeaveYesListener(ChatInfoGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.leaveConversation();
    }
}
