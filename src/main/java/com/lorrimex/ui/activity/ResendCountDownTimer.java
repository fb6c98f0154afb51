/*
 * Resend countdown of the change-number screen: ticks store and show the remaining time as mm:ss,
 * and the finish swaps that text for the fail message and the call-me button.
 */
package com.lorrimex.ui.activity;

import android.os.CountDownTimer;
import android.view.View;

import java.util.concurrent.TimeUnit;

/**
 * Counts down until a new code can be asked for, then offers "Call me".
 */
class ResendCountDownTimer extends CountDownTimer {

    final ChangeNumberActivity activity;

    ResendCountDownTimer(ChangeNumberActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // lastSentTime receives the remaining milliseconds, not a clock time.
        activity.lastSentTime = millisUntilFinished;
        // Seconds are the remainder after whole minutes, e.g. 125000 ms gives 2 minutes and 125 -
        // 120 = 5 seconds, shown as "02:05".
        String time = String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
        activity.validationInfoSubtitle.setText("You can try again in " + time);
    }

    @Override
    public void onFinish() {
        activity.validationInfoSubtitle.setVisibility(View.INVISIBLE);
        activity.validationFail.setVisibility(View.VISIBLE);
        activity.callMeButton.setVisibility(View.VISIBLE);
        activity.animateCallMeButton();
    }
}
