/*
 * Main-handler step posted by NoAnswerTimerTask; it calls noAnswer on that timer's CallManager.
 */
package com.lorrimex.call;

class NoAnswerTask implements Runnable {

    private final NoAnswerTimerTask timer;

    NoAnswerTask(NoAnswerTimerTask timer) {
        super();

        this.timer = timer;
    }

    @Override
    public void run() {
        timer.call.noAnswer();
    }
}
