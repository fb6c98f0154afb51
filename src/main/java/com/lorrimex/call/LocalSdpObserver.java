/*
 * Receives WebRTC SDP callbacks for a PeerConnectionManager and posts each follow-up to
 * BoloApplication.mainHandler as a task. A created description is rewritten with preferIsac,
 * stored in description and sent by SendSdpTask. A successful set posts CreateAnswerTask, and
 * either failure posts SdpErrorTask with the error text.
 */
package com.lorrimex.call;

import android.util.Log;

import com.lorrimex.ui.activity.BoloApplication;

import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

class LocalSdpObserver implements SdpObserver {

    SessionDescription description;

    final PeerConnectionManager owner;

    LocalSdpObserver(PeerConnectionManager owner) {
        super();

        this.owner = owner;
    }

    @Override
    public void onCreateSuccess(final SessionDescription originalSdp) {
        // The rewritten copy keeps the original type; only the description text passes through
        // preferIsac.
        SessionDescription modifiedSdp =
                new SessionDescription(
                        originalSdp.type, PeerConnectionManager.preferIsac(originalSdp.description));
        description = modifiedSdp;

        if (owner.peerConnection != null && description != null) {
            BoloApplication.mainHandler.post(new SendSdpTask(this, modifiedSdp));
        }
    }

    @Override
    public void onSetSuccess() {
        // This posts on every successful set; CreateAnswerTask checks the signaling state itself.
        BoloApplication.mainHandler.post(new CreateAnswerTask(this));
    }

    @Override
    public void onCreateFailure(final String error) {
        Log.i("Phone Call", "SDP Failed");
        BoloApplication.mainHandler.post(new SdpErrorTask(this, error));
    }

    @Override
    public void onSetFailure(final String error) {
        Log.i("Phone Call", "SDP Error");
        BoloApplication.mainHandler.post(new SdpErrorTask(this, error));
    }
}
