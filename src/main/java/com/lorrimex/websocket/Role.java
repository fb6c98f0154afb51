/*
 * Tells whether an end of a connection acts as client or server.
 */
package com.lorrimex.websocket;

public enum Role {
    CLIENT , SERVER
}
