/*
 * Turns each progress ratio from a MessageSendTask upload into a TimedRatio event on the default
 * EventBus. Each event is tagged with the message temp id and the thread temp id given at
 * construction, so listeners can tell which message the ratio belongs to.
 */
package com.lorrimex.Networking;

import com.lorrimex.Networking.Interfaces.TransferListener;
import com.lorrimex.event.TimedRatio;

import de.greenrobot.event.EventBus;

class UploadProgressListener implements TransferListener {
    final MessageSendTask sendTask;
    final long messageTempId;
    final long threadTempId;

    UploadProgressListener(MessageSendTask sendTask, long messageId, long threadId) {
        this.sendTask = sendTask;
        this.messageTempId = messageId;
        this.threadTempId = threadId;
    }

    @Override
    public void transferred(float ratio) {
        EventBus.getDefault().post(new TimedRatio(ratio, messageTempId, threadTempId));
    }
}
