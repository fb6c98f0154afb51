/*
 * Resend countdown for registration. Each tick stores the remaining milliseconds on the activity
 * and shows them as minutes and seconds. When time runs out, the label is hidden (4 is
 * View.INVISIBLE), and the failure text and call-me button are shown and animated in.
 */
package com.lorrimex.ui.activity;

import android.os.CountDownTimer;

import java.util.concurrent.TimeUnit;

class RegisterResendCountDownTimer extends CountDownTimer {
    final RegisterationActivity activity;

    RegisterResendCountDownTimer(RegisterationActivity registerationActivity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = registerationActivity;
    }

    public void onTick(long millisUntilFinished) {
        this.activity.resendTimestamp = millisUntilFinished;
        // The seconds are the total seconds minus the whole minutes: 119500 ms gives 1 minute and
        // 119 − 60 = 59 seconds, shown as "01:59".
        String format = String.format("%02d:%02d", new Object[]{Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)))});
        this.activity.subtitleText.setText("You can try again in " + format);
    }

    public void onFinish() {
        this.activity.subtitleText.setVisibility(4);
        this.activity.failText.setVisibility(0);
        this.activity.callMeButton.setVisibility(0);
        this.activity.animateCallMeIn();
    }
}
