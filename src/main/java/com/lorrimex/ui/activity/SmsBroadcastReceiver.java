package com.lorrimex.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands an incoming SMS to the change-number screen, which fills the code boxes from it.
 */
class SmsBroadcastReceiver extends BroadcastReceiver {

    final ChangeNumberActivity activity;

    SmsBroadcastReceiver(ChangeNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.readSmsCodeFromIntent(intent);
    }
}
