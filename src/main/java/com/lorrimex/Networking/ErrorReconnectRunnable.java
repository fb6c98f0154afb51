/*
 * Runs after a socket error's delay: stops the ping timer, then calls SocketManager.start, which
 * rebuilds the connection when needed.
 */
package com.lorrimex.Networking;

import com.lorrimex.utility.PingTimer;

class ErrorReconnectRunnable implements Runnable
{


    final SocketClient socketClient;

    ErrorReconnectRunnable(SocketClient socketClient)
    {
        this.socketClient=socketClient;

    }

    @Override
    public void run() {

        PingTimer.getInstance().stopPingTimer();
        socketClient.manager.start();
    }

}
