/*
 * Watches the first code box of the change-number screen; the second watcher continues the chain,
 * so entering digits one at a time moves focus from box to box.
 */
package com.lorrimex.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Code box watcher: a filled box takes the filled background and passes the focus to the next box.
 */
class FirstPinTextWatcher implements TextWatcher {
    final ChangeNumberActivity activity;

    FirstPinTextWatcher(ChangeNumberActivity activity) {
        this.activity = activity;
    }

    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    public void afterTextChanged(Editable editable) {
        int length = this.activity.codeEditText1.getText().toString().length();
        // Clearing the box brings back the grey background without returning focus, and text
        // longer than one character leaves everything as it is.
        if (length == 0) {
            this.activity.codeEditText1.setBackgroundDrawable(this.activity.darkGreyBackground);
        } else if (length == 1) {
            this.activity.codeEditText1.setBackgroundDrawable(this.activity.codeFillBackground);
            this.activity.codeEditText2.requestFocus();
        }
    }
}
