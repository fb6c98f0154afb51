/*
 * Closes the clear dialog after discarding the recording: the recorded length returns to 0 and the
 * file at the shared audio path is deleted when present. Unlike the cancel listener, it hides no
 * keyboard.
 */
package com.lorrimex.ui.activity;

import android.app.Dialog;
import android.view.View;

import java.io.File;

class QuickyClearDialogListener implements View.OnClickListener {
    final QuickyActivity activity;
    final Dialog dialog;

    QuickyClearDialogListener(QuickyActivity quickyActivity, Dialog dialog) {
        this.activity = quickyActivity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        this.activity.recordSeconds = 0;
        if (new File(QuickyActivity.audioFilePath).exists()) {
            new File(QuickyActivity.audioFilePath).delete();
        }
        this.dialog.dismiss();
    }
}
