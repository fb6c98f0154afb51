/*
 * A Runnable that reports a bare success to callback with true and a null result, on whatever
 * thread runs it. The callback must be non-null.
 */
package com.lorrimex.Networking;

import com.lorrimex.Networking.Interfaces.JsonResultCallback;

class SuccessCallbackRunnable implements Runnable {
    final ChatApiManager owner;
    final JsonResultCallback callback;

    SuccessCallbackRunnable(ChatApiManager owner, JsonResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.success(true, null);
    }
}
