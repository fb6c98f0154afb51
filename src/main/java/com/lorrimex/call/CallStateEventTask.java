/*
 * When run, it posts one ThreadFlag of false with id 0 to the default EventBus, the same event
 * CallEndedEventTask posts first.
 */
package com.lorrimex.call;

import com.lorrimex.event.ThreadFlag;

import de.greenrobot.event.EventBus;

class CallStateEventTask implements Runnable {

    private final CallManager call;

    CallStateEventTask(CallManager call) {
        super();

        this.call = call;
    }

    @Override
    public void run() {
        EventBus.getDefault().post(new ThreadFlag(false, 0L));
    }
}
