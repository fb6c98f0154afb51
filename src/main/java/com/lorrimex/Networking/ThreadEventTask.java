/*
 * Posts a TimeRange event with false, the sending user id and the thread id on the EventBus;
 * parseMessages schedules it on the main handler for event messages from other users.
 */
package com.lorrimex.Networking;

import com.lorrimex.event.TimeRange;

import de.greenrobot.event.EventBus;

final class ThreadEventTask implements Runnable {
    final Long userId;
    final Long threadId;

    ThreadEventTask(Long userId, Long threadId) {
        this.userId = userId;
        this.threadId = threadId;
    }

    @Override
    public void run() {
        EventBus.getDefault().post(new TimeRange(
                false, userId, threadId));
    }
}
