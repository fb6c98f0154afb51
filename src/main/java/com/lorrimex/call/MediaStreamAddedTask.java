/*
 * Checks a remote stream that the peer connection added and passes it to the manager's listener
 * only when the stream carries exactly one video track.
 */
package com.lorrimex.call;

import android.util.Log;

import org.webrtc.MediaStream;

class MediaStreamAddedTask implements Runnable{
    final PeerConnectionObserver observer;
    final MediaStream stream;

    MediaStreamAddedTask(PeerConnectionObserver observer,MediaStream stream) {
        this.observer = observer;
        this.stream = stream;
    }

    @Override
    public void run() {
        Log.i("Phone Call", "Stream added");
        // A stream with more than one audio or video track is logged and ignored. An audio-only
        // stream passes this check but is never reported to the listener.
        if (stream.audioTracks.size() > 1 || stream.videoTracks.size() > 1) {
            Log.w("Phone Call", "Weird-looking stream: " + stream);
            return;
        }
        if (stream.videoTracks.size() == 1) {
            if (observer.manager.listener != null)
                this.observer.manager.listener.onAddRemoteStream(stream);
        }
    }
}
