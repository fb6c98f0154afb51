/*
 * Runnable that posts a StringValue event carrying "quicky_text" on the default EventBus, for the
 * subscribers that handle that value.
 */
package com.lorrimex.ui.activity;

import com.lorrimex.event.StringValue;

import de.greenrobot.event.EventBus;

class QuickyTextPostRunnable implements Runnable {
    final QuickyActivity activity;

    QuickyTextPostRunnable(QuickyActivity quickyActivity) {
        this.activity = quickyActivity;
    }

    public void run() {
        EventBus.getDefault().post(new StringValue("quicky_text"));
    }
}
