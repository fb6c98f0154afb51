/*
 * When run, it posts an EnabledFlag of false to the default EventBus, but only while
 * BoloApplication.pendingFlag is set; otherwise nothing is posted.
 */
package com.lorrimex.call;

import com.lorrimex.event.EnabledFlag;
import com.lorrimex.ui.activity.BoloApplication;

import de.greenrobot.event.EventBus;

class CallStreamEventTask implements Runnable {

    private final CallManager call;

    CallStreamEventTask(CallManager call) {
        super();

        this.call = call;
    }

    @Override
    public void run() {
        if (BoloApplication.pendingFlag)
            EventBus.getDefault().post(new EnabledFlag(false));
    }
}
