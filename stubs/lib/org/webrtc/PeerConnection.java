// Stand-in for the WebRTC Android API (org.webrtc, the 2015-era libjingle build the call code is
// written against). No media is captured, encoded or sent: the stand-in keeps the objects, the
// session descriptions and the state changes the app signals over its own server.
package org.webrtc;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * A peer connection without transport. Offers and answers are session descriptions made from the
 * ids of the local streams' tracks; callbacks arrive on the factory's signalling thread as in the
 * real library. After setLocalDescription one local host candidate is reported; once both
 * descriptions are set ICE reports CONNECTED; close() reports CLOSED.
 */
public class PeerConnection {
    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public static class IceServer {
        public final String uri;
        public final String username;
        public final String password;

        public IceServer(String uri) {
            this(uri, "", "");
        }

        public IceServer(String uri, String username, String password) {
            this.uri = uri;
            this.username = username;
            this.password = password;
        }

        @Override
        public String toString() {
            return uri + "[" + username + ":" + password + "]";
        }
    }

    /**
     * This stub never calls onIceConnectionReceivingChange, onRemoveStream, onDataChannel or
     * onRenegotiationNeeded, while the real library calls each of them when its event occurs.
     */
    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();
    }

    private static int nextPort = 50000;

    private final ExecutorService signalingThread;
    private final Observer observer;
    /**
     * Stored but never read, so these constraints change nothing here; the real library applies
     * them to the connection.
     */
    private final MediaConstraints constraints;
    private final List<MediaStream> localStreams = new LinkedList<>();
    private final Map<String, MediaStream> remoteStreams = new LinkedHashMap<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private final long sessionId = Math.abs(new java.util.Random().nextLong() % 1000000000000L);
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private SignalingState signalingState = SignalingState.STABLE;
    private IceConnectionState iceConnectionState = IceConnectionState.NEW;
    private IceGatheringState iceGatheringState = IceGatheringState.NEW;
    private boolean disposed;

    PeerConnection(ExecutorService signalingThread, MediaConstraints constraints, Observer observer) {
        this.signalingThread = signalingThread;
        this.constraints = constraints;
        this.observer = observer;
    }

    /**
     * Adding or removing a stream never triggers onRenegotiationNeeded here, unlike the real
     * library; the change reaches the peer only through the next createOffer the caller makes
     * itself.
     */
    public boolean addStream(MediaStream stream) {
        synchronized (this) {
            if (localStreams.contains(stream)) {
                return false;
            }
            localStreams.add(stream);
        }
        return true;
    }

    public void removeStream(MediaStream stream) {
        synchronized (this) {
            localStreams.remove(stream);
        }
    }

    public synchronized SessionDescription getLocalDescription() {
        return localDescription;
    }

    public synchronized SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    public synchronized SignalingState signalingState() {
        return signalingState;
    }

    public synchronized IceConnectionState iceConnectionState() {
        return iceConnectionState;
    }

    public synchronized IceGatheringState iceGatheringState() {
        return iceGatheringState;
    }

    public void createOffer(final SdpObserver sdpObserver, final MediaConstraints offerConstraints) {
        run(new Runnable() {
            @Override
            public void run() {
                if (signalingState() == SignalingState.CLOSED) {
                    sdpObserver.onCreateFailure("CreateOffer called when PeerConnection is closed.");
                    return;
                }
                boolean video = "true".equals(offerConstraints == null ? null : offerConstraints.find("OfferToReceiveVideo"));
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, describe(video)));
            }
        });
    }

    public void createAnswer(final SdpObserver sdpObserver, MediaConstraints answerConstraints) {
        run(new Runnable() {
            @Override
            public void run() {
                SessionDescription offer;
                synchronized (PeerConnection.this) {
                    offer = signalingState == SignalingState.HAVE_REMOTE_OFFER ? remoteDescription : null;
                }
                if (offer == null) {
                    sdpObserver.onCreateFailure("CreateAnswer can't be called before SetRemoteDescription.");
                    return;
                }
                boolean video = offer.description.contains("\r\nm=video ");
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, describe(video)));
            }
        });
    }

    public void setLocalDescription(final SdpObserver sdpObserver, final SessionDescription sdp) {
        run(new Runnable() {
            @Override
            public void run() {
                SignalingState next = nextState(sdp, true);
                if (next == null) {
                    sdpObserver.onSetFailure("Failed to set local " + sdp.type.canonicalForm()
                            + " sdp: Called in wrong state: " + signalingState());
                    return;
                }
                boolean firstLocal;
                synchronized (PeerConnection.this) {
                    firstLocal = localDescription == null;
                    localDescription = sdp;
                }
                changeSignaling(next);
                sdpObserver.onSetSuccess();
                if (firstLocal) {
                    gatherCandidate();
                }
                checkConnected();
            }
        });
    }

    public void setRemoteDescription(final SdpObserver sdpObserver, final SessionDescription sdp) {
        run(new Runnable() {
            @Override
            public void run() {
                SignalingState next = nextState(sdp, false);
                if (next == null) {
                    sdpObserver.onSetFailure("Failed to set remote " + sdp.type.canonicalForm()
                            + " sdp: Called in wrong state: " + signalingState());
                    return;
                }
                synchronized (PeerConnection.this) {
                    remoteDescription = sdp;
                }
                changeSignaling(next);
                addRemoteStreams(sdp.description);
                sdpObserver.onSetSuccess();
                checkConnected();
            }
        });
    }

    /**
     * The candidate is only kept in a list that nothing reads; the real library passes it to ICE,
     * while here CONNECTED follows from the two descriptions alone.
     */
    public boolean addIceCandidate(IceCandidate candidate) {
        synchronized (this) {
            if (remoteDescription == null || signalingState == SignalingState.CLOSED) {
                return false;
            }
            remoteCandidates.add(candidate);
        }
        return true;
    }

    /** Closes the connection; the observer hears CLOSED before this returns, as in the real library. */
    public void close() {
        Runnable closing = new Runnable() {
            @Override
            public void run() {
                if (signalingState() == SignalingState.CLOSED) {
                    return;
                }
                changeSignaling(SignalingState.CLOSED);
                changeIce(IceConnectionState.CLOSED);
            }
        };
        Future<?> done = signalingThread.submit(closing);
        try {
            done.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            throw new RuntimeException(e.getCause());
        }
    }

    /**
     * The real dispose also removes and disposes each local stream after close; this one only
     * drops them from the list, so their tracks are not ended.
     */
    public void dispose() {
        close();
        synchronized (this) {
            disposed = true;
            localStreams.clear();
            remoteStreams.clear();
        }
    }

    private void run(final Runnable task) {
        signalingThread.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (PeerConnection.this) {
                    if (disposed) {
                        return;
                    }
                }
                task.run();
            }
        });
    }

    /** The signalling state after applying sdp, or null when it may not be applied now. */
    private synchronized SignalingState nextState(SessionDescription sdp, boolean local) {
        // Only the leading v=0 is checked; the real library parses the whole description and fails
        // the set call on malformed SDP.
        if (sdp == null || sdp.description == null || !sdp.description.startsWith("v=0")) {
            return null;
        }
        switch (sdp.type) {
            case OFFER:
                if (signalingState == SignalingState.STABLE
                        || signalingState == (local ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.HAVE_REMOTE_OFFER)) {
                    return local ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.HAVE_REMOTE_OFFER;
                }
                return null;
            case PRANSWER:
                if (signalingState == (local ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.HAVE_LOCAL_OFFER)) {
                    return local ? SignalingState.HAVE_LOCAL_PRANSWER : SignalingState.HAVE_REMOTE_PRANSWER;
                }
                return null;
            default:
                if (signalingState == (local ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.HAVE_LOCAL_OFFER)
                        || signalingState == (local ? SignalingState.HAVE_LOCAL_PRANSWER : SignalingState.HAVE_REMOTE_PRANSWER)) {
                    return SignalingState.STABLE;
                }
                return null;
        }
    }

    private void changeSignaling(SignalingState next) {
        synchronized (this) {
            if (signalingState == next) {
                return;
            }
            signalingState = next;
        }
        observer.onSignalingChange(next);
    }

    private void changeIce(IceConnectionState next) {
        synchronized (this) {
            if (iceConnectionState == next) {
                return;
            }
            iceConnectionState = next;
        }
        observer.onIceConnectionChange(next);
    }

    private void gatherCandidate() {
        // Reports a single loopback host candidate (sdpMid audio, index 0) with a port counted up
        // from 50000 across all connections, instead of gathering on the device's interfaces and
        // the ICE servers.
        int port;
        synchronized (PeerConnection.class) {
            port = nextPort++;
        }
        synchronized (this) {
            iceGatheringState = IceGatheringState.GATHERING;
        }
        observer.onIceGatheringChange(IceGatheringState.GATHERING);
        observer.onIceCandidate(new IceCandidate("audio", 0,
                "candidate:1 1 udp 2122260223 127.0.0.1 " + port + " typ host generation 0"));
        synchronized (this) {
            iceGatheringState = IceGatheringState.COMPLETE;
        }
        observer.onIceGatheringChange(IceGatheringState.COMPLETE);
    }

    private void checkConnected() {
        IceConnectionState state;
        synchronized (this) {
            if (localDescription == null || remoteDescription == null || signalingState == SignalingState.CLOSED) {
                return;
            }
            state = iceConnectionState;
        }
        // ICE goes from NEW through CHECKING to CONNECTED at once, with no connectivity checks;
        // the real library stays in CHECKING until a candidate pair works, and FAILED or
        // DISCONNECTED are never reported here.
        if (state == IceConnectionState.NEW) {
            changeIce(IceConnectionState.CHECKING);
            changeIce(IceConnectionState.CONNECTED);
        }
    }

    /** A session description listing the local streams' tracks (no real transport). */
    private String describe(boolean receiveVideo) {
        StringBuilder audio = new StringBuilder();
        StringBuilder video = new StringBuilder();
        StringBuilder labels = new StringBuilder();
        int ssrc = 1000;
        synchronized (this) {
            for (MediaStream stream : localStreams) {
                labels.append(' ').append(stream.label());
                for (AudioTrack track : stream.audioTracks) {
                    audio.append("a=ssrc:").append(ssrc++).append(" msid:").append(stream.label()).append(' ').append(track.id()).append("\r\n");
                }
                for (VideoTrack track : stream.videoTracks) {
                    video.append("a=ssrc:").append(ssrc++).append(" msid:").append(stream.label()).append(' ').append(track.id()).append("\r\n");
                }
            }
        }
        // No ICE credentials, DTLS fingerprint or candidates are written, unlike descriptions from
        // the real library, which also rejects RTP/SAVPF sections lacking them.
        StringBuilder sdp = new StringBuilder();
        sdp.append("v=0\r\n");
        sdp.append("o=- ").append(sessionId).append(" 2 IN IP4 127.0.0.1\r\n");
        sdp.append("s=-\r\n");
        sdp.append("t=0 0\r\n");
        sdp.append("a=msid-semantic: WMS").append(labels).append("\r\n");
        sdp.append("m=audio 9 RTP/SAVPF 111 103 0\r\n");
        sdp.append("c=IN IP4 0.0.0.0\r\n");
        sdp.append("a=mid:audio\r\n");
        sdp.append("a=sendrecv\r\n");
        sdp.append("a=rtpmap:111 opus/48000/2\r\n");
        sdp.append("a=rtpmap:103 ISAC/16000\r\n");
        sdp.append("a=rtpmap:0 PCMU/8000\r\n");
        sdp.append(audio);
        if (receiveVideo || video.length() > 0) {
            sdp.append("m=video 9 RTP/SAVPF 100\r\n");
            sdp.append("c=IN IP4 0.0.0.0\r\n");
            sdp.append("a=mid:video\r\n");
            sdp.append("a=sendrecv\r\n");
            sdp.append("a=rtpmap:100 VP8/90000\r\n");
            sdp.append(video);
        }
        return sdp.toString();
    }

    /** Reports each stream the remote description announces that was not known before. */
    private void addRemoteStreams(String description) {
        // New tracks of an already known stream in a later description are not added, and streams
        // it no longer lists are kept, whereas the real library adds such tracks and reports
        // onRemoveStream for dropped streams.
        List<MediaStream> added = new ArrayList<>();
        boolean inVideo = false;
        synchronized (this) {
            for (String line : description.split("\r\n")) {
                if (line.startsWith("m=")) {
                    inVideo = line.startsWith("m=video");
                    continue;
                }
                int at = line.indexOf(" msid:");
                if (!line.startsWith("a=ssrc:") || at < 0) {
                    continue;
                }
                String[] parts = line.substring(at + 6).split(" ");
                if (parts.length < 2) {
                    continue;
                }
                MediaStream stream = remoteStreams.get(parts[0]);
                if (stream == null) {
                    stream = new MediaStream(parts[0]);
                    remoteStreams.put(parts[0], stream);
                    added.add(stream);
                }
                if (!added.contains(stream)) {
                    continue;
                }
                if (inVideo) {
                    stream.addTrack(new VideoTrack(parts[1], null));
                } else {
                    stream.addTrack(new AudioTrack(parts[1]));
                }
            }
        }
        for (MediaStream stream : added) {
            observer.onAddStream(stream);
        }
    }
}
