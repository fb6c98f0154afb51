/*
 * Holds a LocalSdpObserver reference, and its run method does nothing when executed.
 */
package com.lorrimex.call;

class NoopSdpTask implements Runnable {

    private final LocalSdpObserver observer;

    NoopSdpTask(LocalSdpObserver observer) {
        super();

        this.observer = observer;
    }

    @Override
    public void run() {

    }
}
