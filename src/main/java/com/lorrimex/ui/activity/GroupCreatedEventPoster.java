/*
 * Runnable that posts a group-created ThreadEvent carrying the new group's temporary id to the
 * default EventBus; NewGroupCreatedCallback queues it on the application handler once the created
 * group comes back.
 */
package com.lorrimex.ui.activity;

import com.lorrimex.db.ADThread;
import com.lorrimex.event.MessageEventType;
import com.lorrimex.event.ThreadEvent;

import de.greenrobot.event.EventBus;

class GroupCreatedEventPoster implements Runnable {
    final NewGroupCreatedCallback parent;
    final ADThread group;

    GroupCreatedEventPoster(NewGroupCreatedCallback parent, ADThread group) {
        this.parent = parent;
        this.group = group;
    }

    @Override
    public void run() {
        EventBus.getDefault().post(new
                ThreadEvent(MessageEventType.MessageEventTypeGroupCreated, group.getTempId()));
    }
}
