/*
 * Announces a failed message by posting an EntryState event for it on the default EventBus. Then,
 * only when the device reports internet, it asks the manager to reconnect so later sends can go
 * out.
 */
package com.lorrimex.Networking;

import com.lorrimex.ui.activity.BoloApplication;
import com.lorrimex.event.EntryState;
import com.lorrimex.helper.NetworkUtils;

import de.greenrobot.event.EventBus;

class MessageFailedEventRunnable implements Runnable
{


    final FailedMessageRunnable task;

    MessageFailedEventRunnable(FailedMessageRunnable task)
    {
        this.task=task;

    }

    @Override
    public void run() {

        EventBus.getDefault().post(new EntryState(task.message,true));

        if(NetworkUtils.isInternetConnected(BoloApplication.appContext))
        {

            task.manager.start();

        }

    }

}
