/*
 * Connection callbacks for SocketManager's websocket. Text frames go to SocketMessageHandler, and
 * binary frames clear the shared pingPending flag. Open, close and error events post runnables to
 * the application's main handler. After a close or an error, a reconnect is scheduled after 4 or 3
 * seconds, but only while the application reports itself active and the device has internet.
 * Otherwise the connection stays down until start is called again.
 */
package com.lorrimex.Networking;

import android.util.Log;

import com.lorrimex.ui.activity.BoloApplication;
import com.lorrimex.helper.NetworkUtils;
import com.lorrimex.websocket.client.CallSession;
import com.lorrimex.http.HttpStatusLine;
import com.lorrimex.websocket.protocol.SocketProtocol;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;

class SocketClient extends CallSession {

    /**
     * Back-reference that the reconnect runnables use to call start.
     */
    final SocketManager manager;


    SocketClient(SocketManager socketManager, URI serverUri, SocketProtocol draft, Map<String, String> httpHeaders, int connectTimeout) {

        super(serverUri, draft, httpHeaders, connectTimeout);
        manager = socketManager;

    }

    @Override
    public void onOpen(HttpStatusLine serverHandshake) {


        Log.d(SocketManager.logTag, "Connected!");

        // Posted rather than run inline, so starting the ping timer and handling pending messages
        // happen on the main handler.
        BoloApplication.mainHandler.post(new ConnectedRunnable(this));

    }

    @Override
    public void onMessage(String message) {
        Log.d(SocketManager.logTag, String.format("Got string message! %s", message));

        // Wrapped in a one-item list because parseMessages takes a batch.
        ArrayList<String> messages = new ArrayList<String>();
        messages.add(message);

        SocketMessageHandler.parseMessages(messages, true);
    }

    // Binary frames are only pong replies to our ping
    @Override
    public void onMessage(ByteBuffer message) {

        // Clearing this tells the next sendPing that the connection answered.
        SocketManager.pingPending = false;
        Log.d(SocketManager.logTag, "Got pong");

    }

    @Override
    public void onClose(int code, String reason, boolean remote) {

        Log.d(SocketManager.logTag, String.format("Disconnected! Code: %d Reason: %s", code, reason));

        if(BoloApplication.getInstance().active)
        {

            if(NetworkUtils.isInternetConnected(BoloApplication.appContext))
            {
                // postDelayed takes milliseconds, so the retry waits 4 seconds; with no internet
                // or an inactive app, nothing is scheduled.
                BoloApplication.mainHandler.postDelayed(new CloseReconnectRunnable(this), 4000);
            }

        }


    }

    @Override
    public void onError(Exception exception) {

        if(BoloApplication.getInstance().active)
        {
            if(NetworkUtils.isInternetConnected(BoloApplication.appContext))
            {
                // Errors retry sooner than closes, after 3 seconds, under the same
                // active-and-online condition.
                BoloApplication.mainHandler.postDelayed(new ErrorReconnectRunnable(this), 3000);

            }
        }
    }

}
