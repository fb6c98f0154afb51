/*
 * Cancel handler for the audio quicky dialog. It resets the recorded length to 0, hides the
 * keyboard for the name field, deletes the file at the shared audio path when it exists and closes
 * the dialog, so nothing is saved.
 */
package com.lorrimex.ui.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.lorrimex.utility.AppUtils;

import java.io.File;

class QuickyAudioCancelListener implements View.OnClickListener {
    final QuickyActivity activity;
    final EditText editText;
    final Dialog dialog;

    QuickyAudioCancelListener(QuickyActivity quickyActivity, EditText editText, Dialog dialog) {
        this.activity = quickyActivity;
        this.editText = editText;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        this.activity.recordSeconds = 0;
        AppUtils.hideKeyboard(this.activity, this.editText);
        if (new File(QuickyActivity.audioFilePath).exists()) {
            new File(QuickyActivity.audioFilePath).delete();
        }
        this.dialog.dismiss();
    }
}
