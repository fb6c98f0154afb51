/*
 * Tracks a single call with one remote user at a time, as a process-wide singleton that owns the
 * peer connection, ringtone, vibration and three timers. Outgoing calls start in makeCallWith and
 * incoming ones in callReceived. Later socket events move callState on through
 * requestReceivedAtOtherEnd, connectionAccepted, connected, busy, canceled, failed, noAnswer and
 * didNotPick. Most transitions post a UserState on the greenrobot EventBus, reply to the remote
 * side through SocketManager and may open CallActivity. Call records and missed calls are stored
 * as thread messages through the repository helpers.
 */
package com.lorrimex.call;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.lorrimex.Networking.SocketManager;
import com.lorrimex.R;
import com.lorrimex.db.ADThread;
import com.lorrimex.db.ADThreadUser;
import com.lorrimex.db.ADUser;
import com.lorrimex.db.Message;
import com.lorrimex.dataaccess.MessageHelper;
import com.lorrimex.dataaccess.MessageStatus;
import com.lorrimex.dataaccess.ThreadHelper;
import com.lorrimex.dataaccess.ThreadUserRepository;
import com.lorrimex.dataaccess.UserRepository;
import com.lorrimex.event.ThreadFlag;
import com.lorrimex.event.UserState;
import com.lorrimex.helper.MessageNotification;
import com.lorrimex.helper.SoundPlayer;
import com.lorrimex.helper.UserSession;
import com.lorrimex.ui.activity.BoloApplication;
import com.lorrimex.ui.activity.CallActivity;

import java.util.Date;
import java.util.Map;
import java.util.Timer;

public class CallManager {
    private static CallManager instance = null;
    /**
     * Current phase of the call. Connected makes callReceived answer Busy and makes makeCallWith
     * only reopen the call screen. Disconnected tells disconnected and showRunningCall that no
     * call is in progress.
     */
    public CallState callState;
    public ADUser remoteUser;
    /**
     * Passed into every UserState posted here. makeCallWith sets it true, while callReceived and
     * callAccepeted set it false. disconnected logs a missed call only when it is false, so it
     * separates outgoing calls from incoming ones.
     */
    public Boolean notifyUi = true;
    /**
     * ringing and incomingData remember a request that arrived while the app was inactive.
     * callReceived drops an identical repeat of it, and checkAndShowIncomingCall replays it later.
     * The ending and answering paths clear both, mostly through stopRinging.
     */
    public Boolean ringing = false;
    /**
     * When set and the app is active, callReceived accepts the incoming request at once instead of
     * ringing; disconnected resets it.
     */
    public Boolean autoAnswer = false;
    public Map incomingData;
    /**
     * Created and set up once in getInstance; call setup, teardown, mute and speaker all go
     * through it.
     */
    public PeerConnectionManager callService = null;

    /**
     * makeCallWith starts the heartbeat (every 10 s) and the no-answer timer (every 60 s);
     * callReceived starts the incoming timer (every 30 s). Each is created only while null and is
     * nulled again by its cancel method.
     */
    private Timer heartbeatTimer = null;
    private Timer noAnswerTimer = null;
    private Timer incomingTimer = null;
    public Long timestamp = 0L;
    private MediaPlayer ringtonePlayer = null;
    private int ringtoneStreamId;

    protected CallManager() {
    }

    /**
     * Static singleton instance
     */
    public static CallManager getInstance() {
        // The first call builds the instance and sets up its peer connection with the application,
        // so callService is in place for every later caller.
        if (instance == null) {
            instance = new CallManager();
            instance.callService = new PeerConnectionManager();
            instance.callService.setUp(BoloApplication.getInstance());
        }

        return instance;
    }

    public void processCallEvent(final Map data, final boolean delayedProcessing) {
        // The event map is handled later on the main thread by CallEventTask, not inside this
        // call; delayedProcessing is handed to the task unchanged.
        BoloApplication.mainHandler.post(new CallEventTask(this, data, delayedProcessing));
    }

    void cancelHeartbeat() {
        // A cancelled java.util.Timer cannot be scheduled again, so the field is nulled to let the
        // next null check create a fresh timer. The other two cancel methods follow the same rule.
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    void cancelNoAnswerTimer() {
        if (noAnswerTimer != null) {
            noAnswerTimer.cancel();
            noAnswerTimer = null;
        }
    }

    void cancelIncomingTimer() {
        if (incomingTimer != null) {
            incomingTimer.cancel();
            incomingTimer = null;
        }
    }

    public void autoDial() {
        // Re-sends the call request to the current remote user; with no remote user nothing is
        // sent.
        if (remoteUser != null) {
            SocketManager.getInstance().sendCallEvent(CallState.ADPhoneStateRequest, remoteUser.getUserId(), null);
        }
    }

    /**
     * Marks the outgoing request as received by the remote side.
     */
    public void requestReceivedAtOtherEnd() {
        // The heartbeat stops whatever the state, but the state only advances from Request. A late
        // acknowledgement after an accept or hang-up therefore does not move the call backwards.
        cancelHeartbeat();
        if (callState == CallState.ADPhoneStateRequest) {
            callState = CallState.ADPhoneStateRequestReceived;
            de.greenrobot.event.EventBus.getDefault().post(new UserState(callState, notifyUi));
        }
    }

    public void noAnswer() {
        // All three timers stop first so none of them fires during teardown. Then the remote side
        // is told Disconnected and the peer connection is closed, and only after that is NoAnswer
        // published.
        cancelIncomingTimer();
        cancelNoAnswerTimer();
        cancelHeartbeat();
        if (remoteUser != null)
        {
            SocketManager.getInstance().sendCallEvent(CallState.ADPhoneStateDisconnected, remoteUser.getUserId(), null);
        }
        callService.disconnect();
        callState = CallState.ADPhoneStateNoAnswer;
        de.greenrobot.event.EventBus.getDefault().post(new UserState(callState, notifyUi));
        // Two follow-up tasks run on the main thread, the second 2 s after the first is queued.
        BoloApplication.mainHandler.post(new CallUserEventTask(this));
        BoloApplication.mainHandler.postDelayed(new CallStreamEventTask(this), 2000L);
        stopRinging();
    }

    public void callReceived(final Map data, boolean supportsCall) {
        // Input without a 'from' key, or with a 'from' of 0, is ignored. A non-numeric 'from'
        // throws NumberFormatException from Long.valueOf.
        if (data != null && data.containsKey("from")) {
            Long userId = Long.valueOf(data.get("from").toString());
            if (userId != null && userId != 0) {
                SocketManager.getInstance().start();
                // While a call is Connected, a second caller only gets Busy back and the current
                // call state is left untouched.
                if (callState == CallState.ADPhoneStateConnected) {
                    SocketManager.getInstance().sendCallEvent(CallState.ADPhoneStateBusy, userId, null);
                } else {
                    // Marks this as an incoming call, which later lets disconnected log it as
                    // missed.
                    notifyUi = false;
                    if (!BoloApplication.getInstance().active) {
                        // Maps are compared by their toString text, so the same payload delivered
                        // twice while ringing in the background is dropped.
                        if (ringing && incomingData != null && data != null && incomingData.toString().equals(data.toString())) {
                            return;
                        }
                        ringing = true;
                        incomingData = data;
                    }
                    callState = CallState.ADPhoneStateRequest;
                    ADUser user = UserRepository.getUserForId(BoloApplication.getInstance(), userId);
                    if (user == null) {
                        user = new ADUser();
                        user.setUserId(userId);
                        user.setFriend(false);
                        // TODO: a missing "fromName" throws a NullPointerException
                        String[] arr = data.get("fromName").toString().split("\\[##\\]");
                        // fromName is split on the literal '[##]'. For example 'A[##]B[##]123'
                        // gives name 'A B' and phone 123, and 'A[##]123' gives name 'A' and phone
                        // 123. A single part leaves only the id set, and a non-numeric phone part
                        // throws NumberFormatException.
                        if (arr.length > 2) {
                            user.setPhoneNo(Long.parseLong(arr[2]));
                            user.setName(arr[0]+" " +arr[1]);
                        } else if (arr.length == 2) {
                            user.setPhoneNo(Long.parseLong(arr[1]));
                            user.setName(arr[0]);
                        }
                        UserRepository.insertOrUpdate(BoloApplication.getInstance(), user);
                    }
                    remoteUser = user;
                    if (remoteUser != null) {
                        // Auto-answer path: the request is acknowledged and accepted in one go,
                        // with no incoming timer and no ringing.
                        if (autoAnswer && BoloApplication.getInstance().active && remoteUser != null) {
                            SocketManager.getInstance().sendCallEvent(CallState.ADPhoneStateRequestReceived, remoteUser.getUserId(), null);
                            ringing = false;
                            incomingData = null;
                            callState = CallState.ADPhoneStateAccepeted;
                            if (!BoloApplication.pendingFlag) {
                                Intent intent = new Intent(BoloApplication.getInstance(), CallActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("userId", remoteUser.getUserId());
                                BoloApplication.getInstance().startActivity(intent);
                                de.greenrobot.event.EventBus.getDefault().post(new UserState(callState, notifyUi));

                            }
                            de.greenrobot.event.EventBus.getDefault().post(new ThreadFlag(true, remoteUser.getUserId()));
                            // callState is already Accepeted here; callAccepeted only starts the
                            // peer connection and tells the caller.
                            callAccepeted();
                        } else {
                            // The 30 s incoming timer starts once per call even if the request is
                            // received again, because it is only created while null.
                            if (incomingTimer == null) {
                                DidNotPickTimerTask task = new DidNotPickTimerTask(this);
                                incomingTimer = new Timer(true);
                                incomingTimer.scheduleAtFixedRate(task, 30000, 30000);
                            }
                            SocketManager.getInstance().sendCallEvent(CallState.ADPhoneStateRequestReceived, remoteUser.getUserId(), null);
                            // In the background the phone rings only when supportsCall is true. In
                            // the foreground the stored request is cleared because the call screen
                            // is opened directly.
                            if (!BoloApplication.getInstance().active) {
                                if (supportsCall) {
                                    startRinging(false);
                                }
                            } else {
                                ringing = false;
                                incomingData = null;
                                if (!BoloApplication.pendingFlag) {
                                    Intent intent = new Intent(BoloApplication.getInstance(), CallActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("userId", user.getUserId());
                                    BoloApplication.getInstance().startActivity(intent);
                                    de.greenrobot.event.EventBus.getDefault().post(new UserState(callState, notifyUi));
                                    startRinging(false);
                                }
                                de.greenrobot.event.EventBus.getDefault().post(new ThreadFlag(true, remoteUser.getUserId()));
                            }
                        }
                        // Independent of the branches above, an inactive app without pendingFlag
                        // also gets CallActivity launched, the events posted and ringing started;
                        // startRinging reuses an existing player.
                        if (!BoloApplication.getInstance().active && !BoloApplication.pendingFlag) {
                            Intent intent = new Intent(BoloApplication.getInstance(), CallActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("userId", user.getUserId());
                            BoloApplication.getInstance().startActivity(intent);
                            de.greenrobot.event.EventBus.getDefault().post(new UserState(callState, notifyUi));
                            de.greenrobot.event.EventBus.getDefault().post(new ThreadFlag(true, remoteUser.getUserId()));
                            startRinging(false);
                        }
                    }
                }
            }
        }
    }

    public void stopRinging() {
        // Also clears the stored background request, so checkAndShowIncomingCall has nothing to
        // replay once ringing stops.
        ringing = false;
        incomingData = null;
        if (ringtoneStreamId > 0) {
            SoundPlayer.getInstance(BoloApplication.getInstance()).stop(ringtoneStreamId);
        }
        Vibrator v = (Vibrator) BoloApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        if (v.hasVibrator()) {
            v.cancel();
        }
        // A released MediaPlayer cannot be restarted, so the field is nulled and startRinging
        // builds a new one next time.
        if (ringtonePlayer != null) {
            ringtonePlayer.stop();
            ringtonePlayer.release();
            ringtonePlayer = null;
        }
    }

    /**
     * Called when the app comes to the foreground: a request that rang in the background is
     * handled again, so it is shown, or accepted at once when autoAnswer was set by the call
     * notification's Answer.
     */
    public void checkAndShowIncomingCall() {
        if (ringing && incomingData != null && callState == CallState.ADPhoneStateRequest) {
            // The stored request is cleared before being replayed because callReceived drops a
            // request equal to incomingData while ringing is true. Passing supportsCall false
            // keeps the replay from starting background ringing.
            Map data = incomingData;
            ringing = false;
            incomingData = null;
            callReceived(data, false);
        }
    }

    public void didNotPick() {
        // Local timeout for an unanswered incoming call: the caller is told NoAnswer, listeners
        // see Disconnected, and a missed-call message already marked read is stored.
        MessageNotification.removePush();
        cancelIncomingTimer();
        cancelNoAnswerTimer();
        cancelHeartbeat();
        if (remoteUser != null) {
            SocketManager.getInstance().sendCallEvent(CallState.ADPhoneStateNoAnswer, remoteUser.getUserId(), null); // No-Answer
        }
        de.greenrobot.event.EventBus.getDefault().post(new UserState(CallState.ADPhoneStateDisconnected, notifyUi));
        // The call is over here, so the caller's closing Disconnected is dropped rather than
        // logging the missed call a second time.
        callState = CallState.ADPhoneStateDisconnected;
        stopRinging();
        if (remoteUser != null) {
            // The missed call goes into the thread shared with the caller. A missing thread is
            // created with the caller as creator and both users linked as members, the local user
            // only if the repository finds them.
            ADThread thread = ThreadUserRepository.getThreadWithUser(BoloApplication.getInstance(), remoteUser);
            if (thread == null) {
                thread = new ADThread();
                thread.setCreatorId(remoteUser.getUserId());
                thread.setTempId(System.currentTimeMillis());
                thread.setThreadID(0L);
                thread.setIsSilent(false);
                thread.setLastActivityDate(new Date());
                ThreadHelper.insertOrUpdate(BoloApplication.getInstance(), thread);
                ADUser user = UserRepository.getUserForId(BoloApplication.getInstance(), UserSession.getInstance().getUserId());
                if (user != null) {
                    ADThreadUser threadUser = new ADThreadUser();
                    threadUser.setADThread(thread);
                    threadUser.setADUser(user);
                    ThreadUserRepository.insertOrUpdate(BoloApplication.getInstance(), threadUser);
                }
                ADThreadUser threadUser = new ADThreadUser();
                threadUser.setADThread(thread);
                threadUser.setADUser(remoteUser);
                ThreadUserRepository.insertOrUpdate(BoloApplication.getInstance(), threadUser);
            }
            /**
             * message content
             */
            final Message message = new Message();
            // Uses the same type 11 and text as the missed-call record in disconnected, but is
            // stored as read. tempId and messageId both come from the current time in
            // milliseconds.
            message.setType(11);
            message.setCreatedAt(new Date());
            message.setTempId(System.currentTimeMillis());
            message.setADUser(remoteUser);
            message.setRead(true);
            message.setStatus(MessageStatus.ADMessageStatusDelivered.getValue());
            message.setText("Missed call from " + remoteUser.getName());
            message.setMessageId(System.currentTimeMillis());
            message.setADThread(thread);
            message.setThreadTempId(thread.getTempId());
            MessageHelper.insertOrUpdate(BoloApplication.getInstance(), message);
        }
    }

    public void startRinging(boolean self) {
        // Only the callee (self false) vibrates, once for 1000 ms. makeCallWith passes true, so
        // the caller hears the tone without vibration.
        if (self == false) {
            // start vibrating
            Vibrator v = (Vibrator) BoloApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
            if (v.hasVibrator()) {
                v.vibrate(1000);
            }
        }
        // The player is built lazily and loops until stopRinging stops and releases it.
        if (ringtonePlayer == null) {
            ringtonePlayer = MediaPlayer.create(BoloApplication.appContext, R.raw.phonering);
            ringtonePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            ringtonePlayer.setLooping(true);
            ringtonePlayer.setVolume(100, 100);
        }
        ringtonePlayer.start();
    }

    /**
     * Marks the call as connected and notifies listeners.
     */
    public void connected() {
        // Only the state changes here; timers and ringing are left to connectionAccepted and the
        // end paths.
        callState = CallState.ADPhoneStateConnected;
        de.greenrobot.event.EventBus.getDefault().post(new UserState(callState, notifyUi));
    }

    public void connectionAccepted() {
        // The remote side accepted, so all timers stop and neither the no-answer timeout nor the
        // heartbeat runs on; ringing ends too.
        cancelIncomingTimer();
        cancelNoAnswerTimer();
        cancelHeartbeat();
        callState = CallState.ADPhoneStateAccepeted;
        de.greenrobot.event.EventBus.getDefault().post(new UserState(CallState.ADPhoneStateAccepeted, notifyUi));
        stopRinging();
    }

    public void canceled(final Map data) {
        // The remote side cancelled, so the local teardown runs without sending Disconnected back;
        // the map is not read.
        disconnected(false);
    }

    /**
     * Dispatches the task on main thread.
     */
    public void busy() {
        ringing = false;
        incomingData = null;
        // State becomes Busy, and all timers, ringing and the stored request are cleared.
        // Listeners and the follow-up tasks are reached only when pendingFlag is set.
        callState = CallState.ADPhoneStateBusy;
        cancelIncomingTimer();
        cancelNoAnswerTimer();
        cancelHeartbeat();
        stopRinging();
        if (BoloApplication.pendingFlag) {
            de.greenrobot.event.EventBus.getDefault().post(new UserState(CallState.ADPhoneStateBusy, notifyUi));
            BoloApplication.mainHandler.post(new CallUserRefreshTask(this));
            BoloApplication.mainHandler.postDelayed(new CallStreamRefreshTask(this), 2000L);
        }
    }

    public void notSupported() {
        // Unlike busy, this always publishes the NotSupported state and queues its follow-up
        // tasks, the second 2 s later.
        MessageNotification.removePush();
        ringing = false;
        incomingData = null;
        callState = CallState.ADPhoneStateNotSupported;
        cancelIncomingTimer();
        cancelNoAnswerTimer();
        cancelHeartbeat();
        stopRinging();
        de.greenrobot.event.EventBus.getDefault().post(new UserState(callState, notifyUi));
        BoloApplication.mainHandler.post(new CallUserNotifyTask(this));
        BoloApplication.mainHandler.postDelayed(new CallStreamNotifyTask(this), 2000L);
    }

    public void failed() {
        // The teardown posts Disconnected first when pendingFlag is set, so the Failed state
        // posted after it is the last one listeners see.
        disconnected(true);
        de.greenrobot.event.EventBus.getDefault().post(new UserState(CallState.ADPhoneStateFailed, notifyUi));
    }

    /**
     * Dispatches the task on main thread.
     */
    public void disconnected(Boolean notifyRemote) {
        // autoAnswer is reset, so the next incoming call rings again unless the flag is set anew.
        autoAnswer = false;
        if (remoteUser != null && notifyRemote) {
            SocketManager.getInstance().sendCallEvent(CallState.ADPhoneStateDisconnected, remoteUser.getUserId(), null);
        }
        // When a call already ended with no remote user there is nothing to tear down; only the
        // ended task may run.
        if (callState == CallState.ADPhoneStateDisconnected && remoteUser == null) {
            if (BoloApplication.pendingFlag) {
                BoloApplication.mainHandler.post(new CallEndedEventTask(this));
            }
            return;
        }
        // Logs an unread missed call only for an incoming call (notifyUi false) that never reached
        // Connected and was not already ended. For example, a caller who cancels while state is
        // Request leaves 'Missed call from' plus the name. An outgoing call logs nothing.
        // getInstance() here is this same object.
        if (callState != CallState.ADPhoneStateConnected && callState != CallState.ADPhoneStateDisconnected && remoteUser != null) {
            if (!CallManager.getInstance().notifyUi) {
                ADThread thread = ThreadUserRepository.getThreadWithUser(BoloApplication.getInstance(), remoteUser);
                if (thread == null) {
                    thread = new ADThread();
                    thread.setCreatorId(remoteUser.getUserId());
                    thread.setTempId(System.currentTimeMillis());
                    thread.setThreadID(0L);
                    thread.setIsSilent(false);
                    thread.setLastActivityDate(new Date());
                    ThreadHelper.insertOrUpdate(BoloApplication.getInstance(), thread);
                    ADUser user = UserRepository.getUserForId(BoloApplication.getInstance(), UserSession.getInstance().getUserId());
                    if (user != null) {
                        ADThreadUser threadUser = new ADThreadUser();
                        threadUser.setADThread(thread);
                        threadUser.setADUser(user);
                        ThreadUserRepository.insertOrUpdate(BoloApplication.getInstance(), threadUser);
                    }
                    ADThreadUser threadUser = new ADThreadUser();
                    threadUser.setADThread(thread);
                    threadUser.setADUser(remoteUser);
                    ThreadUserRepository.insertOrUpdate(BoloApplication.getInstance(), threadUser);
                }
                final Message message = new Message();
                message.setType(11);
                message.setCreatedAt(new Date());
                message.setTempId(System.currentTimeMillis());
                message.setADUser(remoteUser);
                message.setRead(false);
                message.setStatus(MessageStatus.ADMessageStatusDelivered.getValue());
                message.setText("Missed call from " + remoteUser.getName());
                message.setMessageId(System.currentTimeMillis());
                message.setADThread(thread);
                message.setThreadTempId(thread.getTempId());
                MessageHelper.insertOrUpdate(BoloApplication.getInstance(), message);
            }
        }
        // Common teardown: the notification is removed, the stored request, timers and ringing are
        // cleared, and the state becomes Disconnected. remoteUser is kept, and showRunningCall and
        // the early return above read it.
        MessageNotification.removePush();
        ringing = false;
        incomingData = null;
        callState = CallState.ADPhoneStateDisconnected;
        cancelIncomingTimer();
        cancelNoAnswerTimer();
        cancelHeartbeat();
        stopRinging();
        // Listeners and the cleanup tasks are reached only with pendingFlag set, and ClearCallTask
        // runs 2 s later. The peer connection is closed in every case.
        if (BoloApplication.pendingFlag) {
            de.greenrobot.event.EventBus.getDefault().post(new UserState(CallState.ADPhoneStateDisconnected, notifyUi));
            BoloApplication.mainHandler.post(new CallStateEventTask(this));
            BoloApplication.mainHandler.postDelayed(new ClearCallTask(this), 2000L);
        }
        callService.disconnect();
    }

    public Boolean showRunningCall() {
        // Without pendingFlag and with a call that is not Disconnected, the call screen is
        // reopened and true is returned; a Disconnected call returns false. With pendingFlag set,
        // or no remote user, no screen is opened and the result is just whether remoteUser is set.
        Boolean isPresented = false;
        if (BoloApplication.pendingFlag == false && remoteUser != null) {
            if (callState == CallState.ADPhoneStateDisconnected) {
                isPresented = false;
            } else {
                Intent intent = new Intent(BoloApplication.getInstance(), CallActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("userId", remoteUser.getUserId());
                BoloApplication.getInstance().startActivity(intent);
                isPresented = true;
            }
        } else {
            isPresented = remoteUser != null;
        }
        return isPresented;
    }

    public void speaker(boolean userSpeaker) {
        callService.speaker(userSpeaker);
    }

    public void toggleMute(boolean flag) {
        // true mutes, false unmutes.
        if (flag) {
            callService.mute();
        } else {
            callService.unMute();
        }
    }

    public void callAccepeted() {
        if (remoteUser != null) {
            // Does not change callState; callers set it. notifyUi false marks the call as incoming
            // before the peer connection accepts and the caller is told Accepeted.
            notifyUi = false;
            callService.acceptCallFromUser(remoteUser);
            SocketManager.getInstance().sendCallEvent(CallState.ADPhoneStateAccepeted, remoteUser.getUserId(), null);
            stopRinging();
        }
    }

    public void makeCallWith(ADUser user) {
        // While Connected no new call starts. The call screen is reopened only for the same user
        // id, compared with equals on the Long ids, and any other user is ignored.
        if (callState == CallState.ADPhoneStateConnected) {
            if (remoteUser != null && user != null) {
                if (user.getUserId().equals(remoteUser.getUserId())) {
                    Intent intent = new Intent(BoloApplication.getInstance(), CallActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("userId", user.getUserId());
                    BoloApplication.getInstance().startActivity(intent);
                    de.greenrobot.event.EventBus.getDefault().post(new UserState(callState, notifyUi));
                    de.greenrobot.event.EventBus.getDefault().post(new ThreadFlag(true, remoteUser.getUserId()));
                }
            }
        } else {
            // A new outgoing call replaces remoteUser and marks itself outgoing. user must not be
            // null, since its id is read right after.
            callState = CallState.ADPhoneStateRequest;
            remoteUser = user;
            notifyUi = true;

            // A null or non-positive id cannot be dialled: no record or request is sent, and the
            // call ends as NotSupported below.
            if (remoteUser.getUserId() != null && remoteUser.getUserId() > 0L) {

                final Message message = new Message();
                // Outgoing call record: type 9, authored by the current user and already read.
                message.setType(9);
                message.setRead(true);
                message.setStatus(MessageStatus.ADMessageStatusDelivered.getValue());
                message.setTempId(System.currentTimeMillis());
                message.setAutoDelete(false);
                message.setText("You called " + remoteUser.getName());
                message.setCreatedAt(new Date());
                ADUser me = UserSession.getInstance().currentUser();
                message.setADUser(me);

                ADThread thread = ThreadUserRepository.getThreadWithUser(BoloApplication.getInstance(), remoteUser);
                // A new thread gets the local user as creator and both users as members; an
                // existing thread only gets its last activity time bumped.
                if (thread == null) {
                    thread = new ADThread();
                    thread.setCreatorId(UserSession.getInstance().getUserId());
                    thread.setTempId(System.currentTimeMillis());
                    thread.setThreadID(0L);
                    thread.setIsSilent(false);
                    thread.setLastActivityDate(new Date());
                    ThreadHelper.insertOrUpdate(BoloApplication.getInstance(), thread);

                    ADThreadUser threadUser = new ADThreadUser();
                    threadUser.setADThread(thread);
                    threadUser.setADUser(me);
                    ThreadUserRepository.insertOrUpdate(BoloApplication.getInstance(), threadUser);

                    threadUser = new ADThreadUser();
                    threadUser.setADUser(remoteUser);
                    threadUser.setADThread(thread);
                    ThreadUserRepository.insertOrUpdate(BoloApplication.getInstance(), threadUser);

                } else {
                    thread.setLastActivityDate(new Date());
                    ThreadHelper.insertOrUpdate(BoloApplication.getInstance(), thread);
                }
                message.setADThread(thread);
                message.setThreadTempId(thread.getTempId());
                // The message is added to the thread's in-memory list as well as persisted; then
                // CallRecordEventTask is queued and the request is sent.
                thread.getMessages().add(message);
                MessageHelper.insertOrUpdate(BoloApplication.getInstance(), message);
                BoloApplication.mainHandler.post(new CallRecordEventTask(this, message));
                SocketManager.getInstance().sendCallEvent(CallState.ADPhoneStateRequest, remoteUser.getUserId(), null);
            } else {
                callState = CallState.ADPhoneStateNotSupported;
            }
            // The call screen opens and the state is posted for valid and invalid ids alike.
            Intent intent = new Intent(BoloApplication.getInstance(), CallActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("userId", user.getUserId());
            BoloApplication.getInstance().startActivity(intent);
            de.greenrobot.event.EventBus.getDefault().post(new UserState(callState, notifyUi));
            if (remoteUser.getUserId() != null && remoteUser.getUserId() > 0L) {
                de.greenrobot.event.EventBus.getDefault().post(new ThreadFlag(true, remoteUser.getUserId()));
                // Plays the caller-side tone without vibration. Then a 60 s no-answer timer and a
                // 10 s heartbeat start, each only if not already running; the heartbeat stops when
                // requestReceivedAtOtherEnd sees the acknowledgement.
                startRinging(true);
                if (noAnswerTimer == null) {
                    NoAnswerTimerTask task = new NoAnswerTimerTask(this);
                    noAnswerTimer = new Timer(true);
                    noAnswerTimer.scheduleAtFixedRate(task, 60000L, 60000L);
                }
                if (heartbeatTimer == null) {
                    AutoDialTimerTask task = new AutoDialTimerTask(this);
                    heartbeatTimer = new Timer(true);
                    heartbeatTimer.scheduleAtFixedRate(task, 10000L, 10000L);
                }
            } else {
                // Runs the NotSupported teardown, which posts that state again and queues its
                // tasks.
                notSupported();
            }
        }
    }
}
