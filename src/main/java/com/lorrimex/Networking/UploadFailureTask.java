/*
 * Hands a failed upload's RetrofitError to the MessageSendTask callback, reached through the
 * UploadCallback that created this task.
 */
package com.lorrimex.Networking;

import retrofit.RetrofitError;

class UploadFailureTask implements Runnable {
    final UploadCallback callback;
    final RetrofitError error;

    UploadFailureTask(UploadCallback callback, RetrofitError error) {
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void run() {
        callback.sendTask.callback.failure(error);
    }
}
