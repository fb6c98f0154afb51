/*
 * Posts a thread-deleted ThreadEvent with 0 as its id argument on the default EventBus;
 * RecentChatsFragment reacts to that type by reloading its list.
 */
package com.lorrimex.ui.chat;

import com.lorrimex.event.MessageEventType;
import com.lorrimex.event.ThreadEvent;

import de.greenrobot.event.EventBus;

class ThreadDeletedPoster implements Runnable {
    final RecentChatsFragment fragment;
    ThreadDeletedPoster(RecentChatsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        EventBus.getDefault().post(new ThreadEvent(MessageEventType.MessageEventTypeThreadDeleted, (long) 0));
    }
}
