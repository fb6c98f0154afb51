/*
 * Posted when the socket opens: starts the ping timer so liveness checks begin, then has
 * ChatApiManager send all pending messages as failed.
 */
package com.lorrimex.Networking;

import com.lorrimex.utility.PingTimer;

class ConnectedRunnable implements Runnable
{


    final SocketClient socketClient;

    ConnectedRunnable(SocketClient socketClient)
    {
        this.socketClient=socketClient;

    }

    @Override
    public void run() {

        PingTimer.getInstance().startPingTimer();
        ChatApiManager.getInstance().sendAllPendingMessagesAsFailed();
    }

}
