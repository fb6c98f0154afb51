/*
 * Callback contract for the local stream and for adding or removing the remote stream.
 */
package com.lorrimex.call;

import org.webrtc.MediaStream;

public interface CallStreamListener {

    void onLocalStream(MediaStream stream);

    void onRemoveRemoteStream();

    void onAddRemoteStream(MediaStream stream);
}
