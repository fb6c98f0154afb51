/*
 * Signalling event types, numbered 5 to 22, that travel in each event's "type" entry. Callers
 * compare getValue numerically, as CallEventTask does against Request and Connected.
 */
package com.lorrimex.call;

public enum CallState {

    ADPhoneStateRequest(5),

    ADPhoneStateRequestReceived(6),

    ADPhoneStateAccepeted(7),

    ADPhoneStateConnected(8),

    ADPhoneStateDisconnected(9),

    ADPhoneStateDeclined(10),

    ADPhoneStateNoAnswer(11),

    ADPhoneStateBusy(12),

    ADPhoneStateNotSupported(13),

    ADPhoneStateCanceled(14),

    ADPhoneStateCandidateInfo(15),

    ADPhoneStateSDPInfo(16),

    ADPhoneStateUserSawTheCall(17),

    ADPhoneStateVideoEnabled(18),

    ADPhoneStateVideoDisabled(19),

    ADPhoneStateOnHold(20),

    ADPhoneStateUnHold(21),

    ADPhoneStateFailed(22);

    private final int value;

    CallState(int value) {
        this.value = value;
    }

    /**
     * The numbers must keep their ascending order for those comparisons to hold.
     */
    public int getValue() {
        return value;
    }
}
