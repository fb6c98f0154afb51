// Stand-in for the WebRTC Android API (org.webrtc, the 2015-era libjingle build the call code is
// written against). No media is captured, encoded or sent: the stand-in keeps the objects, the
// session descriptions and the state changes the app signals over its own server.
package org.webrtc;

public class VideoSource extends MediaSource {
    final VideoCapturer capturer;

    VideoSource(VideoCapturer capturer) {
        this.capturer = capturer;
    }

    /** Stops the capturer feeding this source. */
    public void stop() {
        state = State.MUTED;
    }

    public void restart() {
        state = State.LIVE;
    }

    @Override
    public void dispose() {
        super.dispose();
        if (capturer != null) {
            capturer.dispose();
        }
    }
}
