/*
 * Evicts two memory-cache entries from the app image loader, keyed by the decimal strings of a
 * thread temp id and a thread id. IncomingMessageTask posts it to the main handler after deleting
 * the matching thumbnail file.
 */
package com.lorrimex.Networking;

import com.lorrimex.ui.activity.BoloApplication;

class ImageCacheClearTask implements Runnable {
    final IncomingMessageTask owner;
    final Long tempId;
    final Long threadId;

    ImageCacheClearTask(IncomingMessageTask owner, Long tempId, Long threadId) {
        this.owner = owner;
        this.tempId = tempId;
        this.threadId = threadId;
    }

    @Override
    public void run() {
        BoloApplication.getImageLoader().clearImageFromMemoryCache(tempId.toString());
        BoloApplication.getImageLoader().clearImageFromMemoryCache(threadId.toString());
    }
}
