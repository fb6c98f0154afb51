/*
 * Reacts to pin edits by reading the fourth pin field. An empty field gets the dark grey
 * background. A single character gets the filled background and triggers a check of all four
 * fields against the received code. A match calls registerPhone; a mismatch shows "Invalid Pin",
 * empties all fields, focuses the first and shakes the code layout.
 */
package com.lorrimex.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.lorrimex.utility.AppUtils;

class RegisterPinTextWatcher implements TextWatcher {
    final RegisterationActivity activity;

    RegisterPinTextWatcher(RegisterationActivity registerationActivity) {
        this.activity = registerationActivity;
    }

    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    public void afterTextChanged(Editable editable) {
        // The length comes from code4Edit, not from the edited text passed in; a length above 1
        // changes nothing.
        int length = this.activity.code4Edit.getText().toString().length();
        if (length == 0) {
            this.activity.code4Edit.setBackgroundDrawable(this.activity.darkGreyBackground);
            return;
        }
        if (length == 1) {
            // The last digit was entered: compare the full pin with the received code
            this.activity.code4Edit.setBackgroundDrawable(this.activity.codeFillBackground);
            // For example, fields holding 1, 2, 3 and 4 join to "1234", which must equal
            // verificationCode exactly.
            String str = this.activity.code1Edit.getText().toString() + this.activity.code2Edit.getText().toString() + this.activity.code3Edit.getText().toString() + this.activity.code4Edit.getText().toString();
            if (this.activity.verificationCode.equals(str)) {
                this.activity.registerPhone();
            } else {
                this.activity.validationTitle.setText("Invalid Pin");
                this.activity.code1Edit.setText("");
                this.activity.code2Edit.setText("");
                this.activity.code3Edit.setText("");
                this.activity.code4Edit.setText("");
                this.activity.code1Edit.requestFocus();
                AppUtils.shakeAnimation(this.activity.codeEditLayout);
            }
        }
    }
}
