/*
 * Cancel handler for a text quicky dialog. It hides the keyboard for the given field and closes
 * the dialog without reading or saving the text, and it changes no other activity state.
 */
package com.lorrimex.ui.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.lorrimex.utility.AppUtils;

class QuickyTextCancelAltListener implements View.OnClickListener {
    final QuickyActivity activity;
    final EditText editText;
    final Dialog dialog;

    QuickyTextCancelAltListener(QuickyActivity quickyActivity, EditText editText, Dialog dialog) {
        this.activity = quickyActivity;
        this.editText = editText;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        AppUtils.hideKeyboard(this.activity, this.editText);
        this.dialog.dismiss();
    }
}
