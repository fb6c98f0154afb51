/*
 * Logs an error naming the label of a data channel the peer connection opened, then closes that
 * channel, so no data channel stays open during a call.
 */
package com.lorrimex.call;

import android.util.Log;

import org.webrtc.DataChannel;

class DataChannelTask implements Runnable{
    final PeerConnectionObserver observer;
    final DataChannel channel;

    DataChannelTask(PeerConnectionObserver observer, DataChannel channel) {
        this.observer = observer;
        this.channel = channel;
    }

    @Override
    public void run() {
        Log.e("Phone Call",
                "AppRTC doesn't use data channels, but got: " + channel.label() + " anyway!");
        channel.close();
    }
}
