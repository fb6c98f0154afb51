package com.lorrimex.call;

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
        // Rethrows the WebRTC error text unchecked on the main handler thread.
        throw new RuntimeException("createSDP error: " + error);
    }
}
