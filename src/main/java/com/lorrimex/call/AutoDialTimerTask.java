/*
 * Timer callback that posts an AutoDialTask to BoloApplication.mainHandler, so autoDial runs on
 * the handler's thread instead of the Timer thread.
 */
package com.lorrimex.call;

import com.lorrimex.ui.activity.BoloApplication;

import java.util.TimerTask;

class AutoDialTimerTask extends TimerTask {

    final CallManager call;

    AutoDialTimerTask(CallManager call) {
        super();

        this.call = call;
    }

    @Override
    public void run() {
        BoloApplication.mainHandler.post(new AutoDialTask(this));
    }
}
