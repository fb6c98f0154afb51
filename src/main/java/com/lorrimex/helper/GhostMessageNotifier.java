/*
 * Runnable that AutoDeleteManager posts to the main handler; it wraps the deleted temp ids in an
 * IdSet and posts that on the default EventBus.
 */
package com.lorrimex.helper;

import com.lorrimex.event.IdSet;

import de.greenrobot.event.EventBus;

import java.util.Set;

class GhostMessageNotifier implements Runnable{
    final AutoDeleteManager owner;
    final Set messageIds;
    GhostMessageNotifier(AutoDeleteManager lc, Set s) {
        owner = lc;
        messageIds=s;
    }
    @Override
    public void run() {
        IdSet s=new IdSet(messageIds);
        EventBus.getDefault().post(s);
    }
}
