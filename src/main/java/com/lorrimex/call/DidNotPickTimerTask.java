/*
 * Timer callback that posts a DidNotPickTask to BoloApplication.mainHandler, so didNotPick runs on
 * the handler's thread instead of the Timer thread.
 */
package com.lorrimex.call;

import com.lorrimex.ui.activity.BoloApplication;

import java.util.TimerTask;

class DidNotPickTimerTask extends TimerTask {

    final CallManager call;

    DidNotPickTimerTask(CallManager call) {
        super();

        this.call = call;
    }

    @Override
    public void run() {
        BoloApplication.mainHandler.post(new DidNotPickTask(this));
    }
}
