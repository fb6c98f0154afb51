/*
 * Tells the MessageSendTask callback that the send succeeded, with true and a null JSON result.
 */
package com.lorrimex.Networking;

class SendSuccessTask implements Runnable {
    final MessageSendTask task;

    SendSuccessTask(MessageSendTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.callback.success(true, null);
    }
}
