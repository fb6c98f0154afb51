/*
 * Runs on the main handler after parsing. It reports success with the whole server response map,
 * not just the messages list, and does nothing when no callback was given.
 */
package com.lorrimex.Networking;

import org.json.JSONObject;

class NotifyCallbackTask implements Runnable {
    final ParseMessagesTask parent;

    NotifyCallbackTask(ParseMessagesTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.parent.callback != null) {
            parent.parent.callback.success(true, new JSONObject(parent.messages));
        }
    }
}
