/*
 * Refreshes the call activity's duration display on every CountDownTimer tick, one per
 * countDownInterval milliseconds until millisInFuture runs out.
 */
package com.lorrimex.ui.activity;

import android.os.CountDownTimer;

class CallTickTimer extends CountDownTimer {
    final CallActivity activity;

    CallTickTimer(CallActivity callActivity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = callActivity;
    }

    @Override
    public void onTick(long l) {
        this.activity.updateCallDuration();
    }

    @Override
    public void onFinish() {
    }
}
