/*
 * Confirms the Quicky title dialog: the activity adds the new audio title first, and the dialog is
 * dismissed only after that call returns.
 */
package com.lorrimex.ui.activity;

import android.app.Dialog;
import android.view.View;

class QuickyTitleDialogClickListener implements View.OnClickListener {
    final QuickyActivity activity;
    final Dialog dialog;

    QuickyTitleDialogClickListener(QuickyActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.activity.addNewQuickyAudioTitle();
        this.dialog.dismiss();
    }
}
