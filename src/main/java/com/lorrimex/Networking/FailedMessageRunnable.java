/*
 * Holds a failed outgoing message and its manager; run on the main handler, it posts a second
 * runnable, so the failure event fires on a later turn of that queue.
 */
package com.lorrimex.Networking;

import com.lorrimex.ui.activity.BoloApplication;
import com.lorrimex.db.Message;

class FailedMessageRunnable implements Runnable
{


    final SocketManager manager;
    final Message message;

    FailedMessageRunnable(SocketManager manager, Message message)
    {
        this.manager=manager;
        this.message=message;

    }

    @Override
    public void run() {

        BoloApplication.mainHandler.post(new MessageFailedEventRunnable(this));
    }

}
