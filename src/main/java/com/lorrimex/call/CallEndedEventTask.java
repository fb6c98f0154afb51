/*
 * When run, it posts two events to the default EventBus in order: a ThreadFlag of false with id 0,
 * then an EnabledFlag of false.
 */
package com.lorrimex.call;

import com.lorrimex.event.EnabledFlag;
import com.lorrimex.event.ThreadFlag;

import de.greenrobot.event.EventBus;

class CallEndedEventTask implements Runnable {

    private final CallManager call;

    CallEndedEventTask(CallManager call) {
        super();

        this.call = call;
    }

    @Override
    public void run() {

        EventBus.getDefault().post(new ThreadFlag(false, 0L));
        EventBus.getDefault().post(new EnabledFlag(false));

    }
}
