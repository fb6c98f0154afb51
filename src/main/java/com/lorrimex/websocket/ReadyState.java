/*
 * Connection states of a WebSocket, from not yet connected to closed.
 */
package com.lorrimex.websocket;

public enum ReadyState {
    NOT_YET_CONNECTED , CONNECTING , OPEN , CLOSING , CLOSED
}
