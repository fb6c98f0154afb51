/*
 * Receives PeerConnection callbacks for one PeerConnectionManager. ICE candidates, ICE connection
 * state changes, added streams and data channels are each wrapped in a task and posted to
 * BoloApplication.mainHandler, so they are handled on that handler's thread. A removed stream is
 * handled directly on the thread that delivered the callback. The remaining callbacks do nothing.
 */
package com.lorrimex.call;

import android.util.Log;

import com.lorrimex.ui.activity.BoloApplication;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;

class PeerConnectionObserver implements PeerConnection.Observer {

    /**
     * The posted tasks read remoteUser and listener through this field, so they see the manager's
     * state when they run, not when they were posted.
     */
    final PeerConnectionManager manager;

    PeerConnectionObserver(PeerConnectionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onIceCandidate(final IceCandidate candidate) {
        BoloApplication.mainHandler.post(new IceCandidateTask(this, candidate));
    }

    @Override
    public void onIceConnectionReceivingChange(boolean receiving) {
    }

    @Override
    public void onSignalingChange(PeerConnection.SignalingState signalingState) {
    }

    @Override
    public void onIceConnectionChange(final PeerConnection.IceConnectionState iceConnectionState) {
        BoloApplication.mainHandler.post(new IceConnectionStateTask(this, iceConnectionState));
    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {

    }

    @Override
    public void onAddStream(final MediaStream stream) {
        BoloApplication.mainHandler.post(new MediaStreamAddedTask(this, stream));
    }

    @Override
    public void onRemoveStream(MediaStream stream) {
        Log.i("Phone Call", "Stream removed");
        // Like MediaStreamAddedTask, only a stream with exactly one video track is reported.
        // Unlike that task, there is no check for multiple tracks here, and the listener is called
        // without going through the main handler.
        if (stream.videoTracks.size() == 1) {
            if (manager.listener != null) {
                manager.listener.onRemoveRemoteStream();
            }
        }
    }

    // Data channels are not used; receiving one is treated as an error
    @Override
    public void onDataChannel(final DataChannel dataChannel) {
        BoloApplication.mainHandler.post(new DataChannelTask(this, dataChannel));
    }

    @Override
    public void onRenegotiationNeeded() {
    }
}
