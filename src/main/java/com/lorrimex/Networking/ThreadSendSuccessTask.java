/*
 * Reports success to the ThreadMessageSendTask callback with true and no JSON result, once the
 * socket send returns.
 */
package com.lorrimex.Networking;

class ThreadSendSuccessTask implements Runnable {
    final ThreadMessageSendTask task;

    ThreadSendSuccessTask(ThreadMessageSendTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.callback.success(true, null);
    }
}
