package com.lorrimex.call;

import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import com.amazonaws.util.json.JsonUtils;
import com.lorrimex.db.ADUser;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.webrtc.AudioTrack;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

/**
 * Manages the webrtc call: the PeerConnection of the call, the local audio and video streams
 * and the camera used for the outgoing video.</br></br>
 * <p/>
 * <em>class currently doesn't support group calls</em>
 */
public class PeerConnectionManager {

    /**
     * This is the webrtc object for creating and managing media streams and peer connections.
     */
    private PeerConnectionFactory factory;

    /**
     * Constraints required for starting a call independent of the Devices/Media.</br>
     * <ul>
     * <li>Offer to receive Audio</li>
     * <li>Offer to receive Video</li>
     * </ul>
     *
     * @see MediaConstraints
     */
    MediaConstraints mediaConstraints;

    /**
     * Observers the state of the PeerConnection
     */
    private final PeerConnectionObserver observer = new PeerConnectionObserver(this);

    /**
     * Observers the SDP events occurring on the Local endpoint during the call.
     */
    final LocalSdpObserver sdpObserver = new LocalSdpObserver(this);

    /**
     * The current call's webrtc PeerConnection object.
     */
    PeerConnection peerConnection;

    /**
     * Set of servers used to host media for a webrtc call. These include STUN and TURN servers.<br/>
     * The STUN server helps to determine the public(external network) IPs of the clients, so the media can be exchanged over the internet.<br/>
     * A TURN server is an additional fall back server(like STUN) which relays the media between clients.<br/>
     * It is used if the clients are not able to communicate directly.<br/>
     */
    private LinkedList<PeerConnection.IceServer> iceServers = new LinkedList<>();

    /**
     * static configuration specifying whether video is offered and sent during a call.
     */
    public static Boolean videoEnabled = true;

    /**
     * Application context required for access to Android components which are used to get video frames from
     */
    private Context context;

    /**
     * The local outgoing video stream.
     *
     * @see MediaStream
     */
    public MediaStream localVideoStream;

    /**
     * The local outgoing audio stream, which is always sent during a call.
     */
    private MediaStream localAudioStream;

    /**
     * To hold the front of back camera config
     */
    private Boolean frontFacing = true;

    /**
     * Video sources already created, keyed by "front" or "back".
     */
    private Map<String, VideoSource> videoSources = new HashMap<>();

    /**
     * CallStreamListener listener is the call backs for notifying the changes in the media streams
     * of the call
     *
     * @see CallStreamListener
     */
    public CallStreamListener listener;

    /**
     * The remote user of the current call.
     */
    ADUser remoteUser;

    /**
     * This initialisation method setups all the factory data required for  peerConnectionManager
     * to be fully initialised.
     *
     * @param context Android context for accessing Android components for getting video frames
     */
    public void setUp(Context context) {
        // Speakerphone is forced off so every call starts on the earpiece until speaker(true) is
        // called.
        this.context = context;
        AudioManager audioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
        audioManager.setSpeakerphoneOn(false);
        mediaConstraints = new MediaConstraints();
        mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                "OfferToReceiveAudio", "true"));
        // videoEnabled is read here only once, so changing it after setUp does not change what
        // offers ask to receive, while createVideoTrack reads it again on every call.
        if (videoEnabled)
            mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                    "OfferToReceiveVideo", "true"));
        // The STUN entry has empty credentials; the TURN entries below all share one username and
        // password pair.
        PeerConnection.IceServer iceServer = new PeerConnection.IceServer(
                "stun:203.0.113.1", "", "");
        iceServers.add(iceServer);
        // The same TURN host is listed four times, covering two ports, each over UDP and over TCP.
        List<String> turnAddresses = new LinkedList<>();
        turnAddresses.add("turn:203.0.113.1:3478?transport=udp");
        turnAddresses.add("turn:203.0.113.1:3478?transport=tcp");
        turnAddresses.add("turn:203.0.113.1:3479?transport=udp");
        turnAddresses.add("turn:203.0.113.1:3479?transport=tcp");

        // Each call to setUp appends again, so calling it twice leaves every server listed twice.
        for (String address : turnAddresses) {
            iceServer = new PeerConnection.IceServer(
                    address, "TURN_USERNAME", "TURN_PASSWORD");
            iceServers.add(iceServer);
        }
        // This must run before the factory is constructed.
        PeerConnectionFactory.initializeAndroidGlobals(context, true, true, true);
        factory = new PeerConnectionFactory();
    }

    /**
     * Starts a new peer connection to the remote endpoint and creates an offer for it
     * to negotiate.
     *
     * @param user The destination/callee of the call
     * @see ADUser
     */
    public void makeCallToUser(ADUser user) {
        // Only one connection is kept, so any earlier one is disposed before a new offer is made.
        if (peerConnection != null) {
            peerConnection.dispose();
            peerConnection = null;
        }
        // remoteUser must be set before the offer, because IceCandidateTask reads it to address
        // each gathered candidate.
        this.remoteUser = user;
        createOffer();
    }

    /**
     * This method is to accept the remote users phone call.
     *
     * @param user The remote user from whom the call come
     * @see ADUser
     */
    public void acceptCallFromUser(ADUser user) {
        // This only records the caller; the connection itself is built when the request event
        // reaches messageReceived.
        this.remoteUser = user;
    }

    /**
     * This function initiates the call. Create a new Peer Connection object also adds the local media stream to the peer connection.
     * The offer is then handed to the {@link org.webrtc.SdpObserver SDPObserver}.
     *
     * @see LocalSdpObserver
     * @see PeerConnection#addStream(MediaStream) PeerConnection
     */
    private void createOffer() {
        // startConnection must come first: it creates peerConnection and adds the local streams,
        // so the offer describes them. The resulting SDP arrives through sdpObserver.
        startConnection();
        peerConnection.createOffer(sdpObserver, mediaConstraints);
    }

    /* To get the index of front facing camera
    * @return -1 if front facing camera is not available on the device else Camera Index/Number
    * @see VideoCapturer
    * */
    int frontCameraIndex() {
        int deviceIndex = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // One CameraInfo is reused, and cameras are scanned in index order, so the lowest-numbered
        // front camera wins.
        for (int i = 0; i < Camera.getNumberOfCameras(); ++i) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                deviceIndex = i;
                break;
            }
        }
        return deviceIndex;
    }

    /* To get the index of back facing camera
    * @return -1 if back facing camera is not available on the device else Camera Index/Number
    * @see VideoCapturer
    * */
    int backCameraIndex() {
        int deviceIndex = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); ++i) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                deviceIndex = i;
                break;
            }
        }
        return deviceIndex;
    }

    /**
     * This function creates the {@link VideoCapturer Video Capturer} object to get the video frames from the android device.
     * <p/>
     * <em>Uses the currently selected facing</em></br>
     * and falls back to the back facing camera if there is no front facing camera<br/>
     *
     * @see VideoCapturer
     */
    private VideoCapturer createVideoCapturer() {
        // A capturer is found by trying device names for ids 0 and 1 and each orientation. For
        // example, with front facing selected, the first name tried is "Camera 0, Facing front,
        // Orientation 0". The first name VideoCapturer.create accepts is used.
        int[] cameraIds = {0, 1};
        int[] cameraOrientations = {0, 90, 180, 270};
        String facing = frontFacing ? "front" : "back";
        // Without a front camera the back one is used, but frontFacing itself is left unchanged.
        if (frontCameraIndex() < 0) {
            facing = "back";
        }
        for (int camId : cameraIds) {
            for (int orientation : cameraOrientations) {
                String name = "Camera " + camId + ", Facing " + facing + ", Orientation " + orientation;
                VideoCapturer videoCapturer = VideoCapturer.create(name);
                if (videoCapturer != null) {
                    Log.d("Call", "Using camera: " + name);
                    return videoCapturer;
                }
            }
        }
        // Null when no tried name matches.
        return null;
    }

    /**
     * Creates a new video track for the stream from the video source of the selected camera,
     * reusing the source if it was already created.
     *
     * @return the track, or null if video is disabled or no camera is available
     * @see VideoTrack
     */
    private VideoTrack createVideoTrack() {
        VideoTrack videoTrack = null;
        if (videoEnabled) {
            // The index only confirms that a camera of that facing exists; the capturer is then
            // picked by name in createVideoCapturer.
            int index = -1;
            if (frontFacing) {
                index = frontCameraIndex();
            }
            if (index < 0) {
                index = backCameraIndex();
            }
            if (index >= 0) {
                VideoSource videoSource = null;

                // Sources are cached per facing and only stopped in disconnect, so switching back
                // and forth reuses a source instead of reopening the camera. The key follows
                // frontFacing even after the fallback to the back camera, so on a device without a
                // front camera the "front" entry holds a back-camera source.
                if (videoSources.containsKey(frontFacing ? "front" : "back")) {
                    videoSource = videoSources.get(frontFacing ? "front" : "back");
                } else {
                    VideoCapturer videoCapturer = createVideoCapturer();
                    videoSource = factory.createVideoSource(videoCapturer, new MediaConstraints());
                    videoSources.put(frontFacing ? "front" : "back", videoSource);
                }
                // The track id differs per facing, "BOLOAMSv0frontFacing" or
                // "BOLOAMSv0backFacing", which lets toggleCamera swap one id for the other in the
                // SDP.
                String string = frontFacing ? "frontFacing" : "backFacing";
                videoTrack = factory.createVideoTrack("BOLOAMSv0" + string, videoSource);
            }
        }
        return videoTrack;
    }

    /**
     * Convenience method to enable local outgoing video stream.
     *
     * @see MediaStream
     */
    public void enableVideo() {
        // Only the first video track is toggled. Before startConnection, or when there is no
        // camera, this does nothing.
        if (localVideoStream != null && localVideoStream.videoTracks.size() > 0) {
            VideoTrack videoTrack = localVideoStream.videoTracks.get(0);
            videoTrack.setEnabled(true);

        }
    }

    /**
     * Convenience method to disable local outgoing video stream.
     *
     * @see MediaStream
     */
    public void disableVideo() {
        if (localVideoStream != null && localVideoStream.videoTracks.size() > 0) {
            VideoTrack videoTrack = localVideoStream.videoTracks.get(0);
            videoTrack.setEnabled(false);
        }
    }

    /**
     * Creates the peer connection and adds the local audio stream and, if a camera is available,
     * the local video stream (initially disabled) to it.
     *
     * @see PeerConnection
     * @see PeerConnectionObserver
     */
    public void startConnection() {
        MediaConstraints pcConstraints = new MediaConstraints();
        // This optional constraint asks for DTLS-SRTP key agreement for the media.
        pcConstraints.optional.add(new MediaConstraints.KeyValuePair(
                "DtlsSrtpKeyAgreement", "true"));
        peerConnection = factory.createPeerConnection(iceServers, pcConstraints, observer);

        // Create an audio track.
        localAudioStream = factory.createLocalMediaStream("BOLOAMSa");
        localAudioStream.addTrack(factory.createAudioTrack("BOLOAMSa0",
                factory.createAudioSource(new MediaConstraints())));
        peerConnection.addStream(localAudioStream);

        // The video stream is negotiated but starts disabled, so no frames are sent until
        // enableVideo. The listener gets it at once so the local preview can be shown.
        VideoTrack videoTrack = createVideoTrack();
        if (videoTrack != null) {
            localVideoStream = factory.createLocalMediaStream("BOLOAMSv");
            localVideoStream.addTrack(videoTrack);
            videoTrack.setEnabled(false);
            peerConnection.addStream(localVideoStream);
            if (listener != null) {
                listener.onLocalStream(localVideoStream);
            }
        }
    }

    /**
     * convenience method to mute the mic or the audio stream that is outgoing to the remote client.
     *
     * @see MediaStream
     */
    public void mute() {
        // Muting only disables the track; the stream stays attached, so no renegotiation is
        // needed.
        if (localAudioStream != null &&
                localAudioStream.audioTracks != null &&
                localAudioStream.audioTracks.size() > 0) {
            AudioTrack audioTrack = localAudioStream.audioTracks.getFirst();
            if (null != audioTrack) {
                audioTrack.setEnabled(false);
            }
        }
    }

    /**
     * convenience method to un-mute the mic or the audio stream that is outgoing to the remote client.
     *
     * @see MediaStream
     */
    public void unMute() {
        if (localAudioStream != null &&
                localAudioStream.audioTracks != null &&
                localAudioStream.audioTracks.size() > 0) {
            AudioTrack audioTrack = localAudioStream.audioTracks.getFirst();
            if (null != audioTrack) {
                audioTrack.setEnabled(true);
            }
        }
    }

    /**
     * Convenience method to switch between the front and back camera for video
     */
    public MediaStream toggleCamera() {
        // Each early exit returns null. The camera is swapped only in the STABLE signalling state,
        // because both descriptions are applied again below and that must not overlap an
        // offer/answer exchange.
        if (peerConnection == null) {
            return null;
        }
        if (peerConnection.signalingState() != PeerConnection.SignalingState.STABLE) {
            return null;
        }
        if (localVideoStream == null || localVideoStream.videoTracks == null || localVideoStream.videoTracks.size() == 0) {
            return null;
        }
        // The stream is detached while its track is replaced, then added back below.
        peerConnection.removeStream(localVideoStream);
        VideoTrack videoTrack = localVideoStream.videoTracks.get(0);
        String trackId = videoTrack.id();
        localVideoStream.removeTrack(videoTrack);
        // Only the track is disposed; its source stays in videoSources for switching back.
        videoTrack.dispose();
        // The flip must happen before createVideoTrack, which reads frontFacing.
        frontFacing = !frontFacing;
        VideoTrack newVideoTrack = createVideoTrack();
        if (newVideoTrack != null) {
            localVideoStream.addTrack(newVideoTrack);
            peerConnection.addStream(localVideoStream);
            if (listener != null) {
                listener.onLocalStream(localVideoStream);
            }
        }
        if (newVideoTrack == null) {
            return null;
        }
        String newId = newVideoTrack.id();
        SessionDescription localDescription = peerConnection.getLocalDescription();
        SessionDescription remoteDescription = peerConnection.getRemoteDescription();
        // Instead of a fresh offer/answer, the old track id is replaced by the new one throughout
        // the local SDP, for example "BOLOAMSv0frontFacing" becomes "BOLOAMSv0backFacing".
        // replaceAll treats trackId as a regex, and these ids hold only letters and digits. Both
        // descriptions are then applied again.
        if (localDescription != null && remoteDescription != null) {
            String sdp = localDescription.description;
            sdp = sdp.replaceAll(trackId, newId);
            SessionDescription localSessionDescriptionModified = new SessionDescription(localDescription.type, sdp);
            // When notifyUi is true, the local description is applied before the remote one, as an
            // offerer does; otherwise remote goes first, as an answerer does.
            if (CallManager.getInstance().notifyUi) {
                peerConnection.setLocalDescription(sdpObserver, localSessionDescriptionModified);
                peerConnection.setRemoteDescription(sdpObserver, remoteDescription);
            } else {
                peerConnection.setRemoteDescription(sdpObserver, remoteDescription);
                peerConnection.setLocalDescription(sdpObserver, localSessionDescriptionModified);
            }
        } else {
            // Here the track has already been swapped, even though null is returned.
            return null;
        }
        return localVideoStream;
    }

    public void hold() {

    }

    public void unHold() {
    }

    public void speaker(boolean on) {
        Context context = this.context;
        AudioManager audioManager = ((AudioManager) this.context.getSystemService(context.AUDIO_SERVICE));

        int sdkVersion = Build.VERSION.SDK_INT;
        // On API levels 3 and 4 the route is switched through the audio mode: MODE_NORMAL for the
        // speaker, MODE_IN_CALL for the earpiece.
        if (3 == sdkVersion || 4 == sdkVersion) {
            if (on) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            } else {
                audioManager.setMode(AudioManager.MODE_IN_CALL);
            }
        }
        else if ((Build.BRAND.equals("Samsung") || Build.BRAND.equals("samsung")) && (5 == sdkVersion || 6 == sdkVersion ||7 == sdkVersion)) {
            // On Samsung devices at API 5 to 7, the mode is set before turning the speaker on and
            // reset only after turning it off. The brand is matched in both capitalisations.
            if (on) {
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                audioManager.setSpeakerphoneOn(on);
            }
            else{
                audioManager.setSpeakerphoneOn(on);
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
        } else {
            audioManager.setSpeakerphoneOn(on);
        }
        audioManager.setSpeakerphoneOn(on);
    }



    /**
     * Throws a RuntimeException carrying the given message when the condition is false.
     */
    static void checkCondition(boolean condition, String errror) {
        if (!condition) {
            throw new RuntimeException(errror);
        }
    }

    // Mangle SDP to prefer ISAC/16000 over any other audio codec.
    static String preferIsac(String sdpDescription) {
        // The SDP lines are expected to be separated by CRLF.
        String[] lines = sdpDescription.split("\r\n");
        int mLineIndex = -1;
        String isac16kRtpMap = null;
        Pattern pattern = Pattern.compile("^a=rtpmap:(\\d+) ISAC/16000[\r]?$");
        // Scanning stops once the first m=audio line and an ISAC/16000 rtpmap have both been
        // found. The optional trailing CR in the pattern covers lines that still carry one.
        for (int i = 0; (i < lines.length) && (mLineIndex == -1 || isac16kRtpMap == null); ++i) {
            if (lines[i].startsWith("m=audio ")) {
                mLineIndex = i;
                continue;
            }
            Matcher isac16kMatcher = pattern.matcher(lines[i]);
            if (isac16kMatcher.matches()) {
                isac16kRtpMap = isac16kMatcher.group(1);
            }
        }
        if (mLineIndex == -1) {
            Log.d("BoloWebRTC", "No m=audio line, so can't prefer iSAC");
            return sdpDescription;
        }
        if (isac16kRtpMap == null) {
            Log.d("BoloWebRTC", "No ISAC/16000 line, so can't prefer iSAC");
            return sdpDescription;
        }
        // The first three fields (media, port, proto) are kept, the ISAC payload type is moved to
        // the front, and the rest keep their order. For example, "m=audio 9 RTP/SAVPF 111 103 104"
        // with ISAC as 103 becomes "m=audio 9 RTP/SAVPF 103 111 104". An m-line with fewer than
        // three fields throws ArrayIndexOutOfBoundsException.
        String[] origMLineParts = lines[mLineIndex].split(" ");
        StringBuilder newMLine = new StringBuilder();
        int origPartIndex = 0;
        // Format is: m=<media> <port> <proto> <fmt> ...
        newMLine.append(origMLineParts[origPartIndex++]).append(" ");
        newMLine.append(origMLineParts[origPartIndex++]).append(" ");
        newMLine.append(origMLineParts[origPartIndex++]).append(" ");
        newMLine.append(isac16kRtpMap);
        for (; origPartIndex < origMLineParts.length; ++origPartIndex) {
            if (!origMLineParts[origPartIndex].equals(isac16kRtpMap)) {
                newMLine.append(" ").append(origMLineParts[origPartIndex]);
            }
        }
        lines[mLineIndex] = newMLine.toString();
        // Every line, including the last, is followed by CRLF, so the result always ends with
        // CRLF.
        StringBuilder newSdpDescription = new StringBuilder();
        for (String line : lines) {
            newSdpDescription.append(line).append("\r\n");
        }
        return newSdpDescription.toString();
    }

    public void messageReceived(Map args, ADUser sender) {
        // The sender becomes remoteUser for every event type, including those that then
        // disconnect.
        remoteUser = sender;
        Object callObject = args.get("callInfo");
        Map callInfo = null;
        // callInfo may come as a JSON string or as a map. Unparsable JSON or any other type leaves
        // it null.
        if (callObject != null && callObject.getClass().equals(String.class)) {
            try {
                callInfo = JsonUtils.jsonToMap((String) callObject);
            } catch (RuntimeException e) {
                Log.w("Phone Call", "Unreadable call info", e);
            }
        } else if (callObject instanceof Map) {
            callInfo = (Map) callObject;
        }
        SessionDescription sessionDescription = null;
        String type = null;
        String description = null;
        String sdpMid = null;
        String sdp = null;
        int sdpMLineIndex = 0;
        int state;
        try {
            // A missing type becomes the string "null", fails to parse, and the event is ignored.
            state = Integer.parseInt(String.valueOf(args.get("type")));
        } catch (NumberFormatException e) {
            Log.w("Phone Call", "Unknown call event type");
            return;
        }
        if (state == CallState.ADPhoneStateCandidateInfo.getValue()) {

            Log.i("Phone Call", "Candidate Info Received");
            // Candidates arriving before peerConnection exists are dropped, not queued.
            if (peerConnection != null && callInfo != null) {
                sdpMid = stringValue(callInfo, "sdpMid");
                sdp = stringValue(callInfo, "sdp");
                try {
                    // A missing index parses as "null" and the whole candidate is discarded.
                    sdpMLineIndex = Integer.parseInt(String.valueOf(callInfo.get("sdpMLineIndex")));
                } catch (NumberFormatException e) {
                    Log.w("Phone Call", "Invalid candidate line index");
                    return;
                }
                // The candidate line is required; sdpMid may be null.
                if (sdp != null) {
                    IceCandidate iceCandidate = new IceCandidate(sdpMid, sdpMLineIndex, sdp);
                    peerConnection.addIceCandidate(iceCandidate);
                }
            }
        } else if (state == CallState.ADPhoneStateRequest.getValue()) {
            Log.i("Phone Call", "Request");
            // The local streams are attached before the remote offer is applied. The SDP type
            // comes from callInfo, not from the event type in args.
            startConnection();
            if (callInfo != null) {
                description = stringValue(callInfo, "description");
                // An unknown or missing SDP type makes the description be skipped without notice.
                SessionDescription.Type sdpType = sessionType(callInfo.get("type"));
                if (description != null && sdpType != null && peerConnection != null) {
                    sessionDescription = new SessionDescription(sdpType, description);
                    peerConnection.setRemoteDescription(sdpObserver, sessionDescription);
                }
            }
        }
        else if (state == CallState.ADPhoneStateSDPInfo.getValue()) {
            if (callInfo != null) {
                Log.i("Phone Call", "Remote SDP");

                description = stringValue(callInfo, "description");
                SessionDescription.Type sdpType = sessionType(callInfo.get("type"));
                if (description != null && sdpType != null && peerConnection != null) {
                    sessionDescription = new SessionDescription(sdpType, description);
                    peerConnection.setRemoteDescription(sdpObserver, sessionDescription);
                }
            }
        } else if (state == CallState.ADPhoneStateDisconnected.getValue() || state == CallState.ADPhoneStateDeclined.getValue() ||
                state == CallState.ADPhoneStateNoAnswer.getValue() || state == CallState.ADPhoneStateNotSupported.getValue() ||
                state == CallState.ADPhoneStateNoAnswer.getValue() || state == CallState.ADPhoneStateBusy.getValue()) {
            // Every terminal call state tears the connection down the same way.
            disconnect();

        }
    }

    /**
     * Values that are not strings are treated as absent.
     */
    private static String stringValue(Map map, String key) {
        Object value = map.get(key);
        return value instanceof String ? (String) value : null;
    }

    /**
     * Only the canonical webrtc type names are accepted; anything else gives null.
     */
    private static SessionDescription.Type sessionType(Object value) {
        if (!(value instanceof String)) {
            return null;
        }
        try {
            return SessionDescription.Type.fromCanonicalForm((String) value);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
    /**
     * Cleanup happens only while peerConnection exists, so a second call just clears remoteUser
     * again. Streams are detached before the connection is closed, and disposed after it. Cached
     * video sources are stopped and dropped, so the next call builds new ones.
     */
    public void disconnect(){
        Log.i("Phone Call", "Disconnected");
        remoteUser = null;
        if (peerConnection != null) {
            if (localVideoStream != null) peerConnection.removeStream(localVideoStream);
            if (localAudioStream != null) peerConnection.removeStream(localAudioStream);
            peerConnection.close();
            peerConnection.dispose();
            peerConnection = null;
            if (localVideoStream != null) {
                localVideoStream.dispose();
                localVideoStream = null;
            }
            if (localAudioStream != null) {
                localAudioStream.dispose();
                localAudioStream = null;
            }
            Set<String> keys = videoSources.keySet();
            for (String key : keys) {
                VideoSource source = videoSources.get(key);
                source.stop();
                source.dispose();
            }
            videoSources.clear();
        }
    }
}
