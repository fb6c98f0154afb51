/*
 * Save handler for the text quicky dialog. It adds the trimmed text as a new quicky through
 * QuickyTextManager, refreshes the list and closes the dialog.
 */
package com.lorrimex.ui.activity;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lorrimex.utility.AppUtils;
import com.lorrimex.helper.QuickyTextManager;

class QuickyTextSaveListener implements View.OnClickListener {
    final QuickyActivity activity;
    final EditText editText;
    final Dialog dialog;

    QuickyTextSaveListener(QuickyActivity quickyActivity, EditText editText, Dialog dialog) {
        this.activity = quickyActivity;
        this.editText = editText;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        String trim = this.editText.getText().toString().trim();
        // Text that is blank after trimming is refused with a shake, and the dialog stays open.
        if (TextUtils.isEmpty(trim)) {
            AppUtils.shakeAnimation(this.editText);
            return;
        }
        AppUtils.hideKeyboard(this.activity, this.editText);
        QuickyTextManager.getInstance().addNewTextQuicky(trim);
        // The adapter shows the manager's list, which just grew.
        this.activity.adapter.notifyDataSetChanged();
        this.dialog.dismiss();
    }
}
