/*
 * When run, it posts a ThreadFlag of false with the remote user's id, so remoteUser must be set
 * before this runs.
 */
package com.lorrimex.call;

import com.lorrimex.event.ThreadFlag;

import de.greenrobot.event.EventBus;

class CallUserNotifyTask implements Runnable {

    private final CallManager call;

    CallUserNotifyTask(CallManager call) {
        super();

        this.call = call;
    }

    @Override
    public void run() {
        EventBus.getDefault().post(new ThreadFlag(false, call.remoteUser.getUserId()));
    }
}
