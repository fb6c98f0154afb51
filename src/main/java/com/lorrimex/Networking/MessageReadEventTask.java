/*
 * Main-thread step of read-receipt handling: MessageReadTask posts it with the thread and the temp
 * ids of the messages it marked read, and it broadcasts a MessageRead ThreadEvent keyed by the
 * thread's temp id.
 */
package com.lorrimex.Networking;

import com.lorrimex.db.ADThread;
import com.lorrimex.event.MessageEventType;
import com.lorrimex.event.ThreadEvent;

import java.util.Set;

import de.greenrobot.event.EventBus;

class MessageReadEventTask implements Runnable {
    final MessageReadTask task;
    final ADThread thread;
    final Set tempIds;

    MessageReadEventTask(MessageReadTask task, ADThread thread, Set tempIds) {
        this.task = task;
        this.thread = thread;
        this.tempIds = tempIds;
    }

    @Override
    public void run() {
        EventBus.getDefault().post(
                new ThreadEvent(
                        MessageEventType.MessageEventTypeMessageRead,
                        this.thread.getTempId(), this.tempIds));
    }
}
