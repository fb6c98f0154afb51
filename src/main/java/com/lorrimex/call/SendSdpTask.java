/*
 * Main-handler step that sets the observer's stored description as the local description. If a
 * remote user is known, it then sends the description to that user as an SDPInfo call event.
 */
package com.lorrimex.call;

import android.util.Log;

import com.lorrimex.Networking.SocketManager;

import java.util.HashMap;

import org.webrtc.SessionDescription;

class SendSdpTask implements Runnable {

    private final LocalSdpObserver observer;

    private final SessionDescription modifiedSdp;

    SendSdpTask(LocalSdpObserver observer, SessionDescription modifiedSdp) {
        super();

        this.observer = observer;
        this.modifiedSdp = modifiedSdp;
    }

    @Override
    public void run() {
        if (observer.owner.peerConnection != null && observer.description != null) {

            // The local description is set even when no remote user is known; only the send is
            // skipped.
            observer.owner.peerConnection.setLocalDescription(observer.owner.sdpObserver, observer.description);

            if (observer.owner.remoteUser != null) {

                Log.i("Phone Call", "SDP Sending");

                // Payload keys: "type" holds the canonical form of the SDP type and "description"
                // holds the rewritten SDP text.
                final HashMap<Object, Object> callEventMap = new HashMap<>();
                callEventMap.put("type", modifiedSdp.type.canonicalForm());
                callEventMap.put("description", modifiedSdp.description);

                SocketManager.getInstance().sendCallEvent(CallState.ADPhoneStateSDPInfo, observer.owner.remoteUser.getUserId(), callEventMap);
            }
        }
    }
}
