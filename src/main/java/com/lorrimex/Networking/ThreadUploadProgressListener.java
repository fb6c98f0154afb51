/*
 * Relays upload progress for a ThreadMessageSendTask as TimedRatio events on the default EventBus.
 * Each event is tagged with the message and thread temp ids fixed at construction, so listeners
 * can match the ratio to one message in one thread.
 */
package com.lorrimex.Networking;

import com.lorrimex.Networking.Interfaces.TransferListener;
import com.lorrimex.event.TimedRatio;

import de.greenrobot.event.EventBus;

class ThreadUploadProgressListener implements TransferListener {
    final ThreadMessageSendTask task;
    final long messageTempId;
    final long threadTempId;

    ThreadUploadProgressListener(ThreadMessageSendTask task, long messageId, long threadId) {
        this.task = task;
        this.messageTempId = messageId;
        this.threadTempId = threadId;
    }

    @Override
    public void transferred(float ratio) {
        EventBus.getDefault().post(new TimedRatio(ratio, messageTempId, threadTempId));
    }
}
