/*
 * Hands the created group thread to the owning GroupCreateTask's callback, which is only queued
 * when that callback is non-null.
 */
package com.lorrimex.Networking;

import com.lorrimex.db.ADThread;

class GroupCreatedNotifier implements Runnable {
    final GroupCreateTask owner;
    final ADThread thread;

    GroupCreatedNotifier(GroupCreateTask owner, ADThread thread) {
        this.owner = owner;
        this.thread = thread;
    }

    @Override
    public void run() {
        this.owner.callback.success(this.thread);
    }
}
