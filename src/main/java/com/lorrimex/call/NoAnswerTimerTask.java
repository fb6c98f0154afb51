/*
 * Timer callback that posts a NoAnswerTask to BoloApplication.mainHandler, so noAnswer runs on the
 * handler's thread instead of the Timer thread.
 */
package com.lorrimex.call;

import com.lorrimex.ui.activity.BoloApplication;

import java.util.TimerTask;

class NoAnswerTimerTask extends TimerTask {

    final CallManager call;

    NoAnswerTimerTask(CallManager call) {
        super();

        this.call = call;
    }

    @Override
    public void run() {
        BoloApplication.mainHandler.post(new NoAnswerTask(this));
    }
}
