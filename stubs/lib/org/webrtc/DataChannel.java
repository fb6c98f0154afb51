// Stand-in for the WebRTC Android API (org.webrtc, the 2015-era libjingle build the call code is
// written against). No media is captured, encoded or sent: the stand-in keeps the objects, the
// session descriptions and the state changes the app signals over its own server.
package org.webrtc;

public class DataChannel {
    public enum State { CONNECTING, OPEN, CLOSING, CLOSED }

    private final String label;
    private State state = State.CONNECTING;

    DataChannel(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }

    public State state() {
        return state;
    }

    public void close() {
        state = State.CLOSED;
    }
}
