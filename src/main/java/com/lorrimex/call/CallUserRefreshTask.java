/*
 * When run, it posts a ThreadFlag of false carrying the remote user's id, but only if a remote
 * user is set; otherwise nothing is posted.
 */
package com.lorrimex.call;

import com.lorrimex.event.ThreadFlag;

import de.greenrobot.event.EventBus;

class CallUserRefreshTask implements Runnable {

    private final CallManager call;

    CallUserRefreshTask(CallManager call) {
        super();

        this.call = call;
    }

    @Override
    public void run() {
        if (call.remoteUser != null)
            EventBus.getDefault().post(new ThreadFlag(false, call.remoteUser.getUserId()));
    }
}
