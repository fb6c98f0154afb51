package com.lorrimex.call;

import android.util.Log;

class SdpErrorTask implements Runnable {

    private final LocalSdpObserver observer;
    private final String error;

    SdpErrorTask(LocalSdpObserver observer, String error) {
        super();

        this.observer = observer;
        this.error = error;
    }

    @Override
    public void run() {
        // Logs the WebRTC error text on the main handler thread. A failure on the live connection
        // fails the call; one arriving after teardown is stale.
        Log.e("SdpErrorTask", "createSDP error: " + error);
        if (observer.owner.peerConnection != null) {
            CallManager.getInstance().failed();
        }
    }
}
