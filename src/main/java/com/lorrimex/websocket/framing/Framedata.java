package com.lorrimex.websocket.framing;

/**
 * One WebSocket frame; the frames themselves are org.java_websocket's.
 */
public interface Framedata extends org.java_websocket.framing.Framedata {
}
