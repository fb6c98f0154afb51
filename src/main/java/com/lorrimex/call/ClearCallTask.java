/*
 * When run, it posts an EnabledFlag of false if BoloApplication.pendingFlag is set. It then clears
 * the manager's remote user, so later remoteUser checks see null.
 */
package com.lorrimex.call;

import com.lorrimex.event.EnabledFlag;
import com.lorrimex.ui.activity.BoloApplication;

import de.greenrobot.event.EventBus;

class ClearCallTask implements Runnable {

    private final CallManager call;

    ClearCallTask(CallManager call) {
        super();

        this.call = call;
    }

    @Override
    public void run() {
        if (BoloApplication.pendingFlag)
            EventBus.getDefault().post(new EnabledFlag(false));

        call.remoteUser = null;
    }
}
