/*
 * Reports a failed MessageSendTask send to that task's callback, passing null as the error.
 */
package com.lorrimex.Networking;

class SendFailureTask implements Runnable {
    final MessageSendTask task;

    SendFailureTask(MessageSendTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.callback.failure(null);
    }
}
