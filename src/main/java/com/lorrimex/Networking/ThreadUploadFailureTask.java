/*
 * Passes a failed upload's RetrofitError to the callback of the ThreadMessageSendTask, reached
 * through the ThreadUploadCallback this task holds.
 */
package com.lorrimex.Networking;

import retrofit.RetrofitError;

class ThreadUploadFailureTask implements Runnable {
    final ThreadUploadCallback callback;
    final RetrofitError error;

    ThreadUploadFailureTask(ThreadUploadCallback callback, RetrofitError error) {
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void run() {
        callback.task.callback.failure(error);
    }
}
