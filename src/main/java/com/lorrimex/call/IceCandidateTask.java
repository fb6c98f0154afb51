/*
 * Sends a locally gathered ICE candidate to the current remote user as a candidate call event over
 * the shared socket. PeerConnectionObserver posts this task to the main handler for each
 * candidate.
 */
package com.lorrimex.call;

import android.util.Log;

import com.lorrimex.Networking.SocketManager;

import java.util.HashMap;

import org.webrtc.IceCandidate;

class IceCandidateTask implements Runnable {

    final PeerConnectionObserver observer;
    final IceCandidate candidate;

    IceCandidateTask(PeerConnectionObserver observer, IceCandidate candidate) {
        this.observer = observer;
        this.candidate = candidate;
    }

    @Override
    public void run() {
        Log.i("Phone Call", "Sanding Candidate Info");

        // If there is no remote user, for example after disconnect() has cleared it, the candidate
        // is dropped and nothing is sent.
        if (observer.manager.remoteUser != null) {
            HashMap<Object, Object> args = new HashMap<Object, Object>();
            args.put("type", "candidate");
            args.put("sdpMid", candidate.sdpMid);
            args.put("sdp", candidate.sdp);
            // These keys match the ones PeerConnectionManager.messageReceived reads back on the
            // other side, where sdpMLineIndex is parsed again from its string form.
            args.put("sdpMLineIndex", candidate.sdpMLineIndex);
            SocketManager.getInstance().sendCallEvent(CallState.ADPhoneStateCandidateInfo, observer.manager.remoteUser.getUserId(), args);
        }

    }
}
