/*
 * Phone state listener for registration that watches ringing calls that carry a number and may end
 * the call to fill in the code.
 */
package com.lorrimex.ui.activity;

import android.telephony.PhoneStateListener;

class RegisterPhoneStateListener extends PhoneStateListener {
    final RegisterationActivity activity;

    RegisterPhoneStateListener(RegisterationActivity registerationActivity) {
        this.activity = registerationActivity;
    }

    public void onCallStateChanged(int state, String str) {
        super.onCallStateChanged(state, str);
        // State 1 is an incoming call that is ringing
        if (1 == state && str != null) {
            System.out.println("incoming number 2: " + str);
            // It acts only while a 4-character verification code is held and isValidNumber returns
            // false for the caller's number with the selected country ISO.
            if (this.activity.verificationCode.length() == 4 && !this.activity.isValidNumber(str, this.activity.countryIso)) {
                System.out.println("user verified");
                this.activity.endCallAndFillCode();
            }
        }
    }
}
