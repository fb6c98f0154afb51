package com.lorrimex.ui.activity;

/**
 * Runs the number change once the code from the verification call has been filled in.
 */
class FillCodeRunnable implements Runnable {

    final ChangeNumberActivity activity;

    FillCodeRunnable(ChangeNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.changePhoneNumber2();
    }
}
