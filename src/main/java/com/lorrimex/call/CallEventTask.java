/*
 * Handles one call signalling event by reading its numeric "type" entry, and its "from" entry when
 * a remote user is set. It then dispatches the event to CallManager and its callService. Events
 * are filtered by the current callState, and a request from another user during a call is answered
 * Busy. Hold and video types also set callState and post a UserState carrying notifyUi. The
 * incoming flag is only passed on to callReceived.
 */
package com.lorrimex.call;

import com.lorrimex.Networking.SocketManager;
import com.lorrimex.event.UserState;
import com.lorrimex.ui.activity.BoloApplication;

import de.greenrobot.event.EventBus;

import java.util.Map;

class CallEventTask implements Runnable {

    private final CallManager call;
    private final Map event;
    private final boolean incoming;

    CallEventTask(CallManager call, Map event, boolean incoming) {
        super();

        this.call = call;
        this.event = event;
        this.incoming = incoming;
    }

    @Override
    public void run() {
        // String.valueOf accepts the type whether it is stored as a number or a string. A missing
        // or non-numeric type throws NumberFormatException.
        int type = Integer.parseInt(String.valueOf(event.get("type")));

        // Once the call is Disconnected, only types up to Request (5) pass. So a new request (5)
        // is handled, but a late Disconnected (9) or SDP (16) is dropped. A null callState lets
        // every type through.
        if (call.callState != CallState.ADPhoneStateDisconnected || type <= CallState.ADPhoneStateRequest.getValue()) {

            if (type < CallState.ADPhoneStateRequest.getValue()) {
                // event types below a call request are not handled
                if (!BoloApplication.getInstance().active) {
                }
            } else {

                if (call.remoteUser != null) {
                    // If "from" is missing, calling toString on the null value throws
                    // NullPointerException.
                    long usedId = Long.valueOf(event.get("from").toString());
                    // A request from a different user during a call (state up to Connected) gets a
                    // Busy reply and goes no further, so it cannot take over the call.
                    if (usedId != call.remoteUser.getUserId() && type == CallState.ADPhoneStateRequest.getValue()
                            && call.callState != null && call.callState.getValue() <= CallState.ADPhoneStateConnected.getValue()) {
                        SocketManager.getInstance().sendCallEvent(CallState.ADPhoneStateBusy, usedId, null);
                        return;
                    }
                }

                // A request goes to callReceived with the incoming flag; every later branch is a
                // reply or an update for the current call.
                if (type == CallState.ADPhoneStateRequest.getValue()) {
                    call.callReceived(event, incoming);
                } else if (type == CallState.ADPhoneStateUserSawTheCall.getValue()) {
                    call.callService.messageReceived(event, call.remoteUser);
                } else if (type == CallState.ADPhoneStateRequestReceived.getValue()) {
                    call.requestReceivedAtOtherEnd();
                } else if (type == CallState.ADPhoneStateConnected.getValue()) {
                    // notifyUi chooses between makeCallToUser with the remote user and
                    // startConnection; connectionAccepted runs after either.
                    if (call.notifyUi)
                        call.callService.makeCallToUser(call.remoteUser);
                    else
                        call.callService.startConnection();

                    call.connectionAccepted();
                } else if (type == CallState.ADPhoneStateDisconnected.getValue()) {

                    // A remote hang-up is handled by disconnected(false) alone, and unlike the
                    // NoAnswer, Busy and Canceled branches it is not forwarded to messageReceived.
                    call.disconnected(false);

                } else if (type == CallState.ADPhoneStateNoAnswer.getValue()) {
                    // The manager reacts first and then the event goes to messageReceived, the
                    // same order used for NotSupported, Busy and Canceled.
                    call.noAnswer();
                    call.callService.messageReceived(event, call.remoteUser);
                } else if (type == CallState.ADPhoneStateNotSupported.getValue()) {
                    call.notSupported();
                    call.callService.messageReceived(event, call.remoteUser);
                } else if (type == CallState.ADPhoneStateBusy.getValue()) {
                    call.busy();
                    call.callService.messageReceived(event, call.remoteUser);
                } else if (type == CallState.ADPhoneStateCanceled.getValue()) {
                    call.canceled(event);
                    call.callService.messageReceived(event, call.remoteUser);
                } else if (type == CallState.ADPhoneStateCandidateInfo.getValue()) {
                    // Candidate and SDP payloads go straight to callService, and callState stays
                    // unchanged.
                    call.callService.messageReceived(event, call.remoteUser);
                } else if (type == CallState.ADPhoneStateSDPInfo.getValue()) {
                    call.callService.messageReceived(event, call.remoteUser);
                } else if (type == CallState.ADPhoneStateVideoEnabled.getValue()) {
                    // Remote video toggles are ignored unless local video is enabled. When
                    // accepted, callState is set before UserState is posted.
                    if (PeerConnectionManager.videoEnabled) {
                        call.callState = CallState.ADPhoneStateVideoEnabled;
                        EventBus.getDefault().post(new UserState(CallState.ADPhoneStateVideoEnabled, call.notifyUi));
                    }
                } else if (type == CallState.ADPhoneStateVideoDisabled.getValue()) {
                    if (PeerConnectionManager.videoEnabled) {
                        call.callState = CallState.ADPhoneStateVideoDisabled;
                        EventBus.getDefault().post(new UserState(CallState.ADPhoneStateVideoDisabled, call.notifyUi));
                    }
                } else if (type == CallState.ADPhoneStateOnHold.getValue()) {
                    // callState and the UserState event are updated before callService.hold or
                    // unHold runs.
                    call.callState = CallState.ADPhoneStateOnHold;
                    EventBus.getDefault().post(new UserState(CallState.ADPhoneStateOnHold, call.notifyUi));
                    call.callService.hold();
                } else if (type == CallState.ADPhoneStateUnHold.getValue()) {
                    call.callState = CallState.ADPhoneStateUnHold;
                    EventBus.getDefault().post(new UserState(CallState.ADPhoneStateUnHold, call.notifyUi));

                    call.callService.unHold();
                }
            }
        }
    }
}
