/*
 * Positive-button handler of the clear-chat dialog; the activity's deleteThreadAndExit decides
 * what is removed and where the user lands, so changes to clearing belong there.
 */
package com.lorrimex.ui.activity;

import android.content.DialogInterface;

/**
 * Clears the chat once the user confirms.
 */
class ClearYesListener implements DialogInterface.OnClickListener {
    final ChatInfoSingleActivity activity;

    ClearYesListener(ChatInfoSingleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.deleteThreadAndExit();
    }
}
