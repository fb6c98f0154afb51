// Stand-in for the WebRTC Android API (org.webrtc, the 2015-era libjingle build the call code is
// written against). No media is captured, encoded or sent: the stand-in keeps the objects, the
// session descriptions and the state changes the app signals over its own server.
package org.webrtc;

public class IceCandidate {
    public final String sdpMid;
    public final int sdpMLineIndex;
    public final String sdp;

    public IceCandidate(String sdpMid, int sdpMLineIndex, String sdp) {
        this.sdpMid = sdpMid;
        this.sdpMLineIndex = sdpMLineIndex;
        this.sdp = sdp;
    }

    @Override
    public String toString() {
        return sdpMid + ":" + sdpMLineIndex + ":" + sdp;
    }
}
