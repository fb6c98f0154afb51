/*
 * Runnable that puts the held text into the call screen's status view when run; the constructor
 * stores the builder itself rather than a copy.
 */
package com.lorrimex.ui.activity;

class CallSetTextRunnable implements Runnable {
    final CallActivity activity;
    final StringBuilder text;

    CallSetTextRunnable(CallActivity callActivity, StringBuilder stringBuilder) {
        this.activity = callActivity;
        this.text = stringBuilder;
    }

    public void run() {
        this.activity.statusView.setText(this.text);
    }
}
