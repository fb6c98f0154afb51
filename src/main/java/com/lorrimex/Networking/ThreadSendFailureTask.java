/*
 * Reports a failed ThreadMessageSendTask send to its callback with a null error; it runs through
 * mainHandler.
 */
package com.lorrimex.Networking;

class ThreadSendFailureTask implements Runnable {
    final ThreadMessageSendTask task;

    ThreadSendFailureTask(ThreadMessageSendTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.callback.failure(null);
    }
}
