/*
 * Passes the found or created thread to the owning ThreadCreateTask's callback, which that task
 * only queues when the callback is non-null.
 */
package com.lorrimex.Networking;

import com.lorrimex.db.ADThread;

class ThreadCreatedNotifier implements Runnable {
    final ThreadCreateTask owner;
    final ADThread thread;

    ThreadCreatedNotifier(ThreadCreateTask owner, ADThread thread) {
        this.owner = owner;
        this.thread = thread;
    }

    @Override
    public void run() {
        this.owner.callback.success(this.thread);
    }
}
