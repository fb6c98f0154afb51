/*
 * Posts an EntryState event, with flag false, for the message MessageSendTask has just stored,
 * before any network send.
 */
package com.lorrimex.Networking;

import com.lorrimex.event.EntryState;

import de.greenrobot.event.EventBus;

class SendNotifyTask implements Runnable {
    final MessageSendTask task;

    SendNotifyTask(MessageSendTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        EventBus.getDefault().post(new EntryState(task.message, false));

    }
}
