package com.lorrimex.websocket.protocol;

import org.java_websocket.drafts.Draft;

/**
 * The protocol version (draft) a CallSession speaks; the handshake and framing are done by the
 * org.java_websocket draft it wraps.
 */
public abstract class SocketProtocol {

    private final Draft draft;

    protected SocketProtocol(Draft draft) {
        this.draft = draft;
    }

    public Draft getDraft() {
        return this.draft;
    }
}
