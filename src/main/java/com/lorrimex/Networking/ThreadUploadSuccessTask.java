/*
 * Reports a finished thread upload and socket send to the ThreadMessageSendTask callback with true
 * and a null JSON result.
 */
package com.lorrimex.Networking;

class ThreadUploadSuccessTask implements Runnable {
    final ThreadUploadCallback callback;

    ThreadUploadSuccessTask(ThreadUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.task.callback.success(true, null);
    }
}
