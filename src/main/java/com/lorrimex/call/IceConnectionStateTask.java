package com.lorrimex.call;

import org.webrtc.PeerConnection;

class IceConnectionStateTask implements Runnable {
    final PeerConnectionObserver observer;
    final PeerConnection.IceConnectionState iceConnectionState;

    IceConnectionStateTask(PeerConnectionObserver observer,PeerConnection.IceConnectionState iceConnectionState) {
        this.observer = observer;
        this.iceConnectionState = iceConnectionState;
    }

    @Override
    public void run() {
        // Only CONNECTED, CLOSED and FAILED reach CallManager. DISCONNECTED is only logged, since
        // ICE can still move back to CONNECTED. Other states are ignored.
        if(iceConnectionState == PeerConnection.IceConnectionState.CONNECTED)
        {
            System.out.print("Connect of call");
            CallManager.getInstance().connected();
        }
        // CLOSED also follows the app's own teardown (disconnect() closes the connection after the
        // call state has left Connected); only a close during a connected call ends it here.
        else if (iceConnectionState == PeerConnection.IceConnectionState.CLOSED
                && CallManager.getInstance().callState == CallState.ADPhoneStateConnected)
        {
            CallManager.getInstance().disconnected(true);
            System.out.print("Closed call");
        }
        else if (iceConnectionState == PeerConnection.IceConnectionState.DISCONNECTED)
        {
            System.out.print("Diconnect of call");
        }
        else if (iceConnectionState == PeerConnection.IceConnectionState.FAILED)
        {
            CallManager.getInstance().failed();
            System.out.print("Fail call");
        }
    }
}
