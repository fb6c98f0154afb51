/*
 * Checks the PIN once the fourth code box is filled.
 */
package com.lorrimex.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.lorrimex.utility.AppUtils;

class PinTextWatcher implements TextWatcher {

    final ChangeNumberActivity activity;

    PinTextWatcher(ChangeNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the fourth box's length is checked. A length of 0 restores the grey background, a
        // length of 1 triggers the check, and other lengths do nothing.
        int pinLength = activity.codeEditText4.getText().toString().length();

        if (pinLength == 0) {
            activity.codeEditText4.setBackgroundDrawable(activity.darkGreyBackground);
        } else if (pinLength == 1) {
            activity.codeEditText4.setBackgroundDrawable(activity.codeFillBackground);
            String pin1 = activity.codeEditText1.getText().toString();
            String pin2 = activity.codeEditText2.getText().toString();
            String pin3 = activity.codeEditText3.getText().toString();
            String pin4 = activity.codeEditText4.getText().toString();
            // The four boxes are joined in order. For example, "1","2","3","4" gives "1234", which
            // must equal the stored code exactly. If an earlier box is empty, the joined string is
            // shorter.
            String fullPin = pin1 + pin2 + pin3 + pin4;

            if (!activity.verificationCode.equals(fullPin)) {
                // On a mismatch, all four boxes are cleared, focus returns to the first box, and
                // the box row shakes so the user can start over.
                activity.validationTitle.setText("Invalid Pin");
                activity.codeEditText1.setText("");
                activity.codeEditText2.setText("");
                activity.codeEditText3.setText("");
                activity.codeEditText4.setText("");
                activity.codeEditText1.requestFocus();
                AppUtils.shakeAnimation(activity.validationEditTextLayout);
            } else {
                // A match goes straight to changePhoneNumber2.
                activity.changePhoneNumber2();
            }
        }
    }
}
