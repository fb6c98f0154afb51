/*
 * onCreate takes the remote user from the userId extra, or from CallManager.remoteUser when the
 * lookup fails. It wires the buttons, registers as the call service's stream listener and as an
 * EventBus subscriber, then shows CallManager's current state. Later states arrive through onEvent
 * and go through showState, which sets the status text, button visibility and the duration timer.
 * Terminal states call end, which finishes the screen 2 seconds later. The call's start time is
 * CallManager.timestamp, shared with any reopened screen, and onDestroy undoes the registrations
 * and clears pendingFlag.
 */
package com.lorrimex.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrimex.R;
import com.lorrimex.Networking.SocketManager;
import com.lorrimex.call.CallManager;
import com.lorrimex.call.CallState;
import com.lorrimex.call.CallStreamListener;
import com.lorrimex.dataaccess.UserRepository;
import com.lorrimex.db.ADUser;
import com.lorrimex.event.EnabledFlag;
import com.lorrimex.event.ThreadFlag;
import com.lorrimex.event.UserState;
import com.lorrimex.utility.imagecache.ImageSize;

import org.webrtc.MediaStream;

import de.greenrobot.event.EventBus;

/**
 * The call screen of the one call CallManager holds: the remote user, the call state and, once
 * connected, the duration; accept (incoming calls only), hang up, mute, speaker and video. While it
 * exists BoloApplication.pendingFlag is set, so CallManager sends its state here (UserState,
 * EnabledFlag, ThreadFlag) instead of opening another call screen.
 */
public class CallActivity extends AppCompatActivity implements View.OnClickListener, CallStreamListener {

    /**
     * Stays null if neither the repository nor CallManager has a user; the name and picture are
     * then left unset.
     */
    ADUser user;
    TextView statusView;
    private TextView nameView;
    private ImageView avatarView;
    private Button acceptButton;
    private Button hangupButton;
    private ImageButton muteButton;
    private ImageButton speakerButton;
    private ImageButton videoButton;
    private CallTickTimer tickTimer;
    private boolean muted = false;
    private boolean speakerOn = false;
    private boolean videoOn = false;
    /**
     * Set by the first terminal state so the delayed finish is posted only once.
     */
    private boolean ended = false;
    /**
     * The streams are only recorded here; nothing in this class renders them.
     */
    MediaStream localStream;
    MediaStream remoteStream;
    /**
     * Created with the activity on the main thread, so the delayed finish runs there.
     */
    private final Handler handler = new Handler();

    private final Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        BoloApplication.pendingFlag = true;

        CallManager callManager = CallManager.getInstance();
        // A missing extra gives 0, and a lookup that finds no user falls back to CallManager's
        // remote user.
        long userId = getIntent().getLongExtra("userId", 0L);
        user = UserRepository.getUserForId(this, userId);
        if (user == null) {
            user = callManager.remoteUser;
        }

        nameView = (TextView) findViewById(R.id.call_user_name);
        avatarView = (ImageView) findViewById(R.id.call_user_image);
        statusView = (TextView) findViewById(R.id.call_status);
        acceptButton = (Button) findViewById(R.id.call_accept_button);
        hangupButton = (Button) findViewById(R.id.call_hangup_button);
        muteButton = (ImageButton) findViewById(R.id.call_mute_button);
        speakerButton = (ImageButton) findViewById(R.id.call_speaker_button);
        videoButton = (ImageButton) findViewById(R.id.call_video_button);

        if (user != null) {
            nameView.setText(user.getName());
            BoloApplication.getImageLoader().displayImageForUser(user.getUserId(), avatarView, ImageSize.ImageSizeRegular);
        }
        acceptButton.setOnClickListener(this);
        hangupButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        speakerButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);

        // Receives the local and remote stream callbacks; onDestroy clears this only if it still
        // points here.
        callManager.callService.listener = this;
        EventBus.getDefault().register(this);
        // CallManager posts the first state before this screen exists, so it is read here.
        showState(callManager.callState, callManager.notifyUi);
    }

    @Override
    protected void onDestroy() {
        // Drops a pending finish so it does not run against a destroyed activity.
        handler.removeCallbacks(finishTask);
        stopTimer();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Another call screen may have replaced the listener; clearing it only when it is this one
        // leaves that screen's registration in place.
        if (CallManager.getInstance().callService.listener == this) {
            CallManager.getInstance().callService.listener = null;
        }
        BoloApplication.pendingFlag = false;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        CallManager callManager = CallManager.getInstance();
        switch (v.getId()) {
            case R.id.call_accept_button:
                // Hidden before accepting so it cannot be tapped again.
                acceptButton.setVisibility(View.GONE);
                callManager.callAccepeted();
                // The accepted call is recorded in the thread with the caller.
                BoloApplication.executor.execute(new CallCreateThreadRunnable(this));
                break;
            case R.id.call_hangup_button:
                callManager.disconnected(true);
                break;
            case R.id.call_mute_button:
                // Mute and speaker each flip a local flag, pass it to CallManager and show it as
                // the button's selected state.
                muted = !muted;
                callManager.toggleMute(muted);
                muteButton.setSelected(muted);
                break;
            case R.id.call_speaker_button:
                speakerOn = !speakerOn;
                callManager.speaker(speakerOn);
                speakerButton.setSelected(speakerOn);
                break;
            case R.id.call_video_button:
                videoOn = !videoOn;
                if (videoOn) {
                    callManager.callService.enableVideo();
                } else {
                    callManager.callService.disableVideo();
                }
                videoButton.setSelected(videoOn);
                // The peer is told about the video change over the socket only when CallManager
                // knows the remote user.
                if (callManager.remoteUser != null) {
                    SocketManager.getInstance().sendCallEvent(videoOn ? CallState.ADPhoneStateVideoEnabled
                            : CallState.ADPhoneStateVideoDisabled, callManager.remoteUser.getUserId(), null);
                }
                break;
        }
    }

    public void onEvent(UserState state) {
        // UserState carries the CallState in its user field and the outgoing flag in active.
        showState(state.user, state.active);
    }

    /**
     * A false flag is CallManager's signal that the call screen is done.
     */
    public void onEvent(EnabledFlag flag) {
        if (!flag.enabled) {
            finish();
        }
    }

    /**
     * The call with this user has ended (false), while the screen may still show the last state.
     */
    public void onEvent(ThreadFlag flag) {
        if (!flag.flag) {
            showControls(false);
        }
    }

    /**
     * Shows one call state. outgoing is CallManager.notifyUi: true for calls this user placed.
     */
    private void showState(CallState state, boolean outgoing) {
        if (state == null) {
            return;
        }
        switch (state) {
            case ADPhoneStateRequest:
            case ADPhoneStateRequestReceived:
                // The caller sees Calling or Ringing and no accept button; the callee sees
                // Incoming call with the accept button.
                if (outgoing) {
                    statusView.setText(state == CallState.ADPhoneStateRequest ? "Calling..." : "Ringing...");
                    acceptButton.setVisibility(View.GONE);
                } else {
                    statusView.setText("Incoming call");
                    acceptButton.setVisibility(View.VISIBLE);
                }
                // Mute, speaker and video stay hidden until the call connects.
                showControls(false);
                break;
            case ADPhoneStateAccepeted:
                statusView.setText("Connecting...");
                acceptButton.setVisibility(View.GONE);
                break;
            case ADPhoneStateConnected:
                acceptButton.setVisibility(View.GONE);
                // Connecting shows the controls and starts the duration display, or resumes it
                // with the stored start time.
                showControls(true);
                startTimer();
                break;
            case ADPhoneStateVideoEnabled:
                statusView.setText("Video on");
                break;
            case ADPhoneStateVideoDisabled:
                statusView.setText("Video off");
                break;
            case ADPhoneStateOnHold:
                statusView.setText("On hold");
                break;
            case ADPhoneStateUnHold:
                // startTimer keeps an existing start time and tick timer, so time spent on hold is
                // still counted.
                startTimer();
                break;
            case ADPhoneStateNoAnswer:
                end("No answer");
                break;
            case ADPhoneStateBusy:
                end("Busy");
                break;
            case ADPhoneStateNotSupported:
                end("Calls are not supported");
                break;
            case ADPhoneStateFailed:
                end("Call failed");
                break;
            default:
                // Any state not listed above ends the screen with Call ended.
                end("Call ended");
                break;
        }
    }

    private void end(String text) {
        stopTimer();
        statusView.setText(text);
        acceptButton.setVisibility(View.GONE);
        showControls(false);
        // Repeated terminal states still update the text, but only the first posts the 2-second
        // finish.
        if (!ended) {
            ended = true;
            handler.postDelayed(finishTask, 2000L);
        }
    }

    private void showControls(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        muteButton.setVisibility(visibility);
        speakerButton.setVisibility(visibility);
        videoButton.setVisibility(visibility);
    }

    private void startTimer() {
        CallManager callManager = CallManager.getInstance();
        // The start time stays in CallManager, so a reopened screen goes on counting.
        if (callManager.timestamp == 0L) {
            callManager.timestamp = System.currentTimeMillis();
        }
        if (tickTimer == null) {
            // Created once per screen with a 24-hour span and a one-second step.
            tickTimer = new CallTickTimer(this, 24 * 3600 * 1000L, 1000L);
            tickTimer.start();
        }
        updateCallDuration();
    }

    private void stopTimer() {
        if (tickTimer != null) {
            tickTimer.cancel();
            tickTimer = null;
        }
        // The start time is kept while the call is still connected, for example when the screen is
        // destroyed mid-call, and is cleared once the call has ended or is in any other state.
        if (ended || CallManager.getInstance().callState != CallState.ADPhoneStateConnected) {
            CallManager.getInstance().timestamp = 0L;
        }
    }

    /**
     * Shows the time since the call connected as mm:ss (h:mm:ss from an hour on).
     */
    void updateCallDuration() {
        // Example: a start 3725 s ago gives 1 hour, then 125 s as 02:05, shown as 1:02:05; 59 s
        // gives 00:59.
        long seconds = (System.currentTimeMillis() - CallManager.getInstance().timestamp) / 1000L;
        StringBuilder text = new StringBuilder();
        if (seconds >= 3600) {
            text.append(seconds / 3600).append(':');
            seconds %= 3600;
        }
        text.append(String.format("%02d:%02d", seconds / 60, seconds % 60));
        // The text is set through runOnUiThread, so a call from a thread other than the UI thread
        // still works.
        runOnUiThread(new CallSetTextRunnable(this, text));
    }

    @Override
    public void onLocalStream(MediaStream stream) {
        localStream = stream;
    }

    @Override
    public void onRemoveRemoteStream() {
        remoteStream = null;
    }

    @Override
    public void onAddRemoteStream(MediaStream stream) {
        remoteStream = stream;
    }
}
