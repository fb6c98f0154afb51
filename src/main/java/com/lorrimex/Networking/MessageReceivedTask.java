/*
 * Main-thread follow-up for one stored incoming message. It performs its IncomingMessageTask's
 * batch-end queue reset, posts a message-received thread event and an entry-state event, and shows
 * a notification when the app is not active and the thread is not silent.
 */
package com.lorrimex.Networking;

import com.lorrimex.db.ADThread;
import com.lorrimex.db.Message;
import com.lorrimex.event.EntryState;
import com.lorrimex.event.MessageEventType;
import com.lorrimex.event.ThreadEvent;
import com.lorrimex.helper.MessageNotification;
import com.lorrimex.ui.activity.BoloApplication;

import de.greenrobot.event.EventBus;

class MessageReceivedTask implements Runnable {
    final IncomingMessageTask owner;
    final ADThread thread;
    final Message message;

    MessageReceivedTask(IncomingMessageTask owner, ADThread thread, Message message) {
        this.owner = owner;
        this.thread = thread;
        this.message = message;
    }

    @Override
    public void run() {
        // This uses the owning task's batch position, so only the last payload of a batch whose
        // skipQueueReset is false resets the queue.
        if (!owner.skipQueueReset && owner.queueIndex >= owner.queueSize - 1) {
            ChatApiManager.getInstance().resetQueue();
        }

        EventBus.getDefault().post(new ThreadEvent(MessageEventType.MessageEventTypeMessageReceived, thread.getTempId()));
        EventBus.getDefault().post(new EntryState(message, true));

        if (!BoloApplication.getInstance().active && thread != null && !thread.getIsSilent()) {
            MessageNotification.showMessageNotification(message);
        }
    }
}
