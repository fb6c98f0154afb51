/*
 * Main-handler step posted after a description is set. Only when the peer connection and media
 * constraints exist and a remote offer is pending does it request an answer. The answer comes back
 * to the same observer's onCreateSuccess; in any other state nothing happens.
 */
package com.lorrimex.call;

import android.util.Log;

import org.webrtc.PeerConnection;

class CreateAnswerTask implements Runnable {

    private final LocalSdpObserver observer;

    CreateAnswerTask(LocalSdpObserver observer) {
        super();

        this.observer = observer;
    }

    @Override
    public void run() {
        if (observer.owner.peerConnection != null && observer.owner.mediaConstraints != null
                && observer.owner.peerConnection.signalingState() ==
                PeerConnection.SignalingState.HAVE_REMOTE_OFFER) {

            Log.i("Phone Call", "SDP Offser Remote");

            observer.owner.peerConnection.createAnswer(observer, observer.owner.mediaConstraints);
        }
    }
}
