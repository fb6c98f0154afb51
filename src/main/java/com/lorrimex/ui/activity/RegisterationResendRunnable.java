/*
 * Runnable that calls registerPhone on the registration activity when run, so that call can be
 * posted or delayed.
 */
package com.lorrimex.ui.activity;

class RegisterationResendRunnable implements Runnable {
    final RegisterationActivity activity;

    RegisterationResendRunnable(RegisterationActivity registerationActivity) {
        this.activity = registerationActivity;
    }

    public void run() {
        this.activity.registerPhone();
    }
}
