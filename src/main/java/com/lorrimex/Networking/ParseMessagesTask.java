/*
 * Runs on the executor. It takes the messages list from the response map, hands it to
 * SocketMessageHandler.parseMessages with false, and then posts NotifyCallbackTask, so the caller
 * hears back on the main thread only after parsing returns.
 */
package com.lorrimex.Networking;

import com.lorrimex.ui.activity.BoloApplication;

import java.util.ArrayList;
import java.util.Map;

class ParseMessagesTask implements Runnable {
    final MessagesCallback parent;
    final Map messages;

    ParseMessagesTask(MessagesCallback parent, Map messages) {
        this.parent = parent;
        this.messages = messages;
    }

    @Override
    public void run() {
        Map map = messages;
        ArrayList messageList = (ArrayList) map.get("messages");
        SocketMessageHandler.parseMessages(messageList, false);
        BoloApplication.mainHandler.post(new NotifyCallbackTask(this));
    }
}
