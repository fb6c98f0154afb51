/*
 * When run, it posts an EntryState to the default EventBus that wraps the given Message with a
 * true flag, so subscribers can update that entry.
 */
package com.lorrimex.call;

import com.lorrimex.db.Message;
import com.lorrimex.event.EntryState;

import de.greenrobot.event.EventBus;

class CallRecordEventTask implements Runnable {

    private final CallManager call;
    private final Message message;

    CallRecordEventTask(CallManager call, Message message) {
        super();

        this.call = call;
        this.message = message;
    }

    @Override
    public void run() {
        EventBus.getDefault().post(new EntryState(message, true));
    }
}
