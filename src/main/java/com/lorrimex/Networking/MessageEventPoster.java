/*
 * Posts an EntryState for its MessageSendTask2's message; that task queues it on the main handler
 * so the post happens there.
 */
package com.lorrimex.Networking;

import com.lorrimex.event.EntryState;

import de.greenrobot.event.EventBus;

class MessageEventPoster implements Runnable {
    final MessageSendTask2 owner;

    MessageEventPoster(MessageSendTask2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        EventBus eb = EventBus.getDefault();
        eb.post(new EntryState(this.owner.message, true));

    }
}
