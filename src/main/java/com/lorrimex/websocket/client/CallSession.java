/*
 * Wraps one org.java_websocket WebSocketClient behind abstract callbacks. Subclasses implement
 * onOpen, onMessage(String), onClose and onError, and may override onMessage(ByteBuffer). The
 * anonymous client built in the constructor forwards each library callback to these methods.
 * Before onOpen it turns the handshake into a DefaultHttpResponse. Connecting, state checks,
 * sending and closing are passed straight to that client, which is final and made once per
 * CallSession.
 */
package com.lorrimex.websocket.client;

import com.lorrimex.http.DefaultHttpResponse;
import com.lorrimex.http.HttpStatusLine;
import com.lorrimex.websocket.protocol.SocketProtocol;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.Socket;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Map;

/**
 * WebSocket client connection (not call related). The connection is run by an
 * org.java_websocket WebSocketClient; its callbacks come here on the client's own thread.
 */
public abstract class CallSession {

    /**
     * Created in the constructor with the draft taken from the given SocketProtocol, so the
     * protocol is fixed for the life of this session.
     */
    private final WebSocketClient client;

    public CallSession(URI serverUri, SocketProtocol protocol, Map<String, String> httpHeaders, int connectTimeout) {
        this.client = new WebSocketClient(serverUri, protocol.getDraft(), httpHeaders, connectTimeout) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                // Copies the status code, status message, body and every header field of the
                // server's handshake into a DefaultHttpResponse, which reaches subclasses typed as
                // HttpStatusLine.
                DefaultHttpResponse response = new DefaultHttpResponse();
                response.setHttpStatus(handshake.getHttpStatus());
                response.setHttpStatusMessage(handshake.getHttpStatusMessage());
                response.setContent(handshake.getContent());
                // iterateHttpFields yields only header names, so each value is fetched separately
                // with getFieldValue.
                Iterator<String> fields = handshake.iterateHttpFields();
                while (fields.hasNext()) {
                    String key = fields.next();
                    response.put(key, handshake.getFieldValue(key));
                }
                // CallSession.this is needed here because the anonymous client has its own onOpen;
                // an unqualified call would run the client's method again instead of the
                // subclass's.
                CallSession.this.onOpen(response);
            }

            @Override
            public void onMessage(String message) {
                CallSession.this.onMessage(message);
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                CallSession.this.onMessage(bytes);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                CallSession.this.onClose(code, reason, remote);
            }

            @Override
            public void onError(Exception ex) {
                CallSession.this.onError(ex);
            }
        };
    }

    public abstract void onOpen(HttpStatusLine handshake);

    public abstract void onMessage(String message);

    /**
     * Binary frames are dropped unless a subclass overrides this.
     */
    public void onMessage(ByteBuffer bytes) {
    }

    public abstract void onClose(int code, String reason, boolean remote);

    public abstract void onError(Exception ex);

    /**
     * Connects on a thread of its own; the result comes through onOpen or onError/onClose.
     */
    public void connect() {
        client.connect();
    }

    public void close() {
        client.close();
    }

    public boolean isOpen() {
        return client.isOpen();
    }

    public boolean isConnecting() {
        return client.isConnecting();
    }

    public void send(String text) {
        client.send(text);
    }

    public void send(byte[] data) {
        client.send(data);
    }

    /**
     * The (unconnected) socket to connect through, e.g. an SSL socket for wss.
     */
    public void setSocket(Socket socket) {
        client.setSocket(socket);
    }
}
