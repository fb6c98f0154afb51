/*
 * Main-handler step posted by AutoDialTimerTask; it calls autoDial on that timer's CallManager.
 */
package com.lorrimex.call;

class AutoDialTask implements Runnable {

    private final AutoDialTimerTask timer;

    AutoDialTask(AutoDialTimerTask timer) {
        super();

        this.timer = timer;
    }

    @Override
    public void run() {
        timer.call.autoDial();
    }
}
