/*
 * A TransferListener whose transferred method does nothing, for callers that need a listener but
 * act on no progress value.
 */
package com.lorrimex.Networking;

import com.lorrimex.Networking.Interfaces.TransferListener;

class NoOpProgressListener implements TransferListener {
    final ChatApiManager owner;

    NoOpProgressListener(ChatApiManager owner) {
        this.owner = owner;
    }

    @Override
    public void transferred(float progress) {
    }
}
