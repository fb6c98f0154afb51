/*
 * Broadcasts a confirmed group rename on the main thread.
 */
package com.lorrimex.ui.activity;

import com.lorrimex.event.LabelValue;
import com.lorrimex.event.MessageEventType;
import com.lorrimex.event.ThreadEvent;

import de.greenrobot.event.EventBus;

class ThreadNameChangedRunnable implements Runnable {

    final ThreadNameCallback callback;

    ThreadNameChangedRunnable(ThreadNameCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Two events are posted in order: a thread-name-changed event carrying the thread's temp
        // id, then a LabelValue with the new name. Both values are reached through the callback
        // that created this runnable.
        EventBus.getDefault().post(new ThreadEvent(MessageEventType.MessageEventTypeThreadNameChanged, callback.parent.activity.thread.getTempId()));
        EventBus.getDefault().post(new LabelValue(callback.text));
    }
}
