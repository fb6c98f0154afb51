package com.lorrimex.Networking;

import com.lorrimex.event.IdTriple;
import com.lorrimex.helper.SoundPlayer;
import com.lorrimex.ui.activity.BoloApplication;

import de.greenrobot.event.EventBus;

/**
 * Runs on the main thread after delivery is confirmed. It posts the server thread id, thread temp
 * id and message temp id as an IdTriple, then plays the sent sound.
 */
final class MessageSentTask implements Runnable {
    final Long threadId;
    final Long threadTempId;
    final Long tempId;

    MessageSentTask(Long threadId, Long threadTempId, Long tempId) {
        this.threadId = threadId;
        this.threadTempId = threadTempId;
        this.tempId = tempId;
    }

    @Override
    public void run() {
        EventBus.getDefault().post(
                new IdTriple(threadId, threadTempId, tempId));
        SoundPlayer.getInstance(BoloApplication.appContext).playMessageSent();
    }
}
