/*
 * Turns each upload progress report into a TimedRatio event carrying the reported value and the
 * message and thread temp ids. The event is posted from whatever thread calls transferred, so
 * subscribers can match progress to one message.
 */
package com.lorrimex.Networking;

import com.lorrimex.Networking.Interfaces.TransferListener;
import com.lorrimex.event.TimedRatio;

import de.greenrobot.event.EventBus;

class UploadProgressListener2 implements TransferListener {
    final MessageSendTask2 owner;
    final long messageTempId;
    final long threadTempId;

    UploadProgressListener2(MessageSendTask2 owner, long mtempId, long ttempId) {
        this.owner = owner;
        this.messageTempId = mtempId;
        this.threadTempId = ttempId;
    }

    @Override
    public void transferred(float notf) {
        EventBus.getDefault().post(new TimedRatio((float) notf, this.messageTempId, this.threadTempId));
    }
}
