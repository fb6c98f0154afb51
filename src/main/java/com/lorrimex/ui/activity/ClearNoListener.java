/*
 * Negative-button handler of the clear-chat dialog on the one-to-one info screen; it does not
 * check which button fired and only dismisses.
 */
package com.lorrimex.ui.activity;

import android.content.DialogInterface;

/**
 * Keeps the chat: the clear dialog just closes.
 */
class ClearNoListener implements DialogInterface.OnClickListener {
    final ChatInfoSingleActivity activity;

    ClearNoListener(ChatInfoSingleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
