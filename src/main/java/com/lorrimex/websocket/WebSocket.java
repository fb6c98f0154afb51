package com.lorrimex.websocket;

import com.lorrimex.websocket.framing.Framedata;

import java.net.InetSocketAddress;

/**
 * One end of a WebSocket connection.
 */
public interface WebSocket {
    /**
     * Address of this end of the connection.
     */
    public InetSocketAddress getLocalSocketAddress();
    /**
     * Sends the frame to the other end
     */
    public void sendFrame( Framedata framedata );
}
