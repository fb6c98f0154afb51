/*
 * Tells the MessageSendTask callback that the upload and socket send finished, with true and no
 * JSON result.
 */
package com.lorrimex.Networking;

class UploadSuccessTask implements Runnable {
    final UploadCallback callback;

    UploadSuccessTask(UploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.sendTask.callback.success(true, null);
    }
}
