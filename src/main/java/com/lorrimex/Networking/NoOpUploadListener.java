/*
 * A second TransferListener with an empty body: transferred accepts any progress value and has no
 * effect.
 */
package com.lorrimex.Networking;

import com.lorrimex.Networking.Interfaces.TransferListener;

class NoOpUploadListener implements TransferListener {
    final ChatApiManager owner;

    NoOpUploadListener(ChatApiManager owner) {
        this.owner = owner;
    }

    @Override
    public void transferred(float progress) {
    }
}
