/*
 * Main-handler step posted by DidNotPickTimerTask; it calls didNotPick on that timer's
 * CallManager.
 */
package com.lorrimex.call;

class DidNotPickTask implements Runnable {

    private final DidNotPickTimerTask timer;

    DidNotPickTask(DidNotPickTimerTask timer) {
        super();

        this.timer = timer;
    }

    @Override
    public void run() {
        timer.call.didNotPick();
    }
}
