package com.lorrimex.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands an incoming SMS to the registration screen, which fills the code boxes from it.
 */
class SmsReceiver extends BroadcastReceiver {
    final RegisterationActivity activity;

    SmsReceiver(RegisterationActivity registerationActivity) {
        this.activity = registerationActivity;
    }

    public void onReceive(Context context, Intent intent) {
        this.activity.processIncomingSms(intent);
    }
}
