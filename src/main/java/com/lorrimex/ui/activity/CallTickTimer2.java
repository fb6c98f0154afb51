/*
 * Countdown timer for the call screen whose every tick asks the activity to refresh the call
 * duration, so the tick interval sets the refresh rate; finishing does nothing.
 */
package com.lorrimex.ui.activity;

import android.os.CountDownTimer;

class CallTickTimer2 extends CountDownTimer {
    final CallActivity activity;

    CallTickTimer2(CallActivity callActivity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = callActivity;
    }

    public void onTick(long millisUntilFinished) {
        this.activity.updateCallDuration();
    }

    public void onFinish() {
    }
}
