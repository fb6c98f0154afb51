/*
 * Posts an EntryState event, with flag true, for the message ThreadMessageSendTask has just added
 * to its thread and saved.
 */
package com.lorrimex.Networking;

import com.lorrimex.event.EntryState;

import de.greenrobot.event.EventBus;

class ThreadSendNotifyTask implements Runnable {
    final ThreadMessageSendTask task;

    ThreadSendNotifyTask(ThreadMessageSendTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        EventBus.getDefault().post(new EntryState(task.message, true));

    }
}
