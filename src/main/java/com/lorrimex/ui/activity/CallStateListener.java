/*
 * Watches phone call state for the change-number screen and finishes verification from an incoming
 * call. When the phone rings with a known number and a code is already stored, it hands off to
 * endCallAndFillCode.
 */
package com.lorrimex.ui.activity;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class CallStateListener extends PhoneStateListener {

    final ChangeNumberActivity activity;

    CallStateListener(ChangeNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);

        // Only the ringing state is handled, and only when the system supplied the caller's
        // number.
        if (TelephonyManager.CALL_STATE_RINGING == state) {
            if (incomingNumber != null) {
                System.out.println("incoming number 2: " + incomingNumber);
                // Both checks must pass: the stored code has exactly four characters, and
                // isValidNumber returns false for the caller's number under the current country
                // ISO. Otherwise the call is left alone.
                if (activity.verificationCode.length() == 4 && !activity.isValidNumber(incomingNumber, activity.countryIso)) {
                    System.out.println("user verified");
                    activity.endCallAndFillCode();
                }
            }
        }
    }
}
