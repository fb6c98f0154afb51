package com.lorrimex.websocket.protocol;

import org.java_websocket.drafts.Draft_6455;

/**
 * RFC 6455, the protocol every current server speaks.
 */
public class DefaultSocketProtocol extends SocketProtocol {

    public DefaultSocketProtocol() {
        super(new Draft_6455());
    }
}
