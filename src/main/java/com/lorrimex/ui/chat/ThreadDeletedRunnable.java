/*
 * Posts a thread-deleted ThreadEvent with thread id 0L. GroupsFragment queues this after deleting
 * groups, and its onEvent reloads the whole list for this type without looking at the id.
 */
package com.lorrimex.ui.chat;

import com.lorrimex.event.MessageEventType;
import com.lorrimex.event.ThreadEvent;

import de.greenrobot.event.EventBus;

class ThreadDeletedRunnable implements Runnable {
    final GroupsFragment fragment;

    ThreadDeletedRunnable(GroupsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        EventBus.getDefault().post(new ThreadEvent(MessageEventType.MessageEventTypeThreadDeleted,0L));
    }
}
