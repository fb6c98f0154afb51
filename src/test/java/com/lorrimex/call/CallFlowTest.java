/*
 * Robolectric tests that drive a call between the app's signed-in user and Bob, a second user
 * whose PeerClient talks to the test server directly. Each test starts from an empty CallManager
 * singleton and activity tracker, then signs in, connects and registers Bob; tearDown closes Bob,
 * resets the session and clears the call state again. A test sends signalling frames through
 * call(), waits with await for the frames Bob gets back, and then checks CallManager.callState,
 * the call screen's status text and the stored messages. In one test Bob builds his own
 * PeerConnection, so that an offer and an answer really pass between him and the app.
 */
package com.lorrimex.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.gcm.GcmListenerService;
import com.lorrimex.Networking.SocketManager;
import com.lorrimex.R;
import com.lorrimex.dataaccess.MessageHelper;
import com.lorrimex.dataaccess.ThreadUserRepository;
import com.lorrimex.dataaccess.UserRepository;
import com.lorrimex.db.ADUser;
import com.lorrimex.db.Message;
import com.lorrimex.gcm.MyGcmListenerService;
import com.lorrimex.helper.UserSession;
import com.lorrimex.start.AppFlow;
import com.lorrimex.testing.AppSession;
import com.lorrimex.testing.PeerClient;
import com.lorrimex.testing.TestServer;
import com.lorrimex.ui.activity.BoloApplication;
import com.lorrimex.ui.activity.CallActivity;
import com.lorrimex.ui.activity.CalllistActivity;
import com.lorrimex.utility.ActivityLifecycleTracker;
import com.lorrimex.utility.AppUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Issue 13: calls between the app's user and a second user over the test server's signalling. */
@RunWith(RobolectricTestRunner.class)
public class CallFlowTest {

    /**
     * The second user and the other end of every call; tearDown closes him.
     */
    private PeerClient bob;
    /**
     * The app user's id from AppSession.signIn; Bob's frames are addressed to it as toUserId.
     */
    private long me;

    /**
     * Fetched on each call, so helpers always reach the current test's application and never one
     * kept from an earlier test.
     */
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Before
    public void setUp() throws Exception {
        // Cleared before signing in, so a CallManager left over from an earlier test cannot carry
        // its call state into this one.
        forgetCall();
        // The tracker's static instance is set to null by reflection, so no instance bound to an
        // earlier test's application stays in place.
        Field tracker = ActivityLifecycleTracker.class.getDeclaredField("instance");
        tracker.setAccessible(true);
        tracker.set(null, null);
        // Each test signs in with a new phone number from the test server and so gets a new user
        // id.
        me = AppSession.signIn(TestServer.newPhone());
        AppSession.connect();
        // The name is stored in this form, and callerGivingUpLeavesUnreadMissedCall reads it back
        // as "Bob Stone".
        bob = register("Bob[##]Stone");
    }

    /** The call singletons outlive a test's application: start from none. */
    private static void forgetCall() throws Exception {
        Field instance = CallManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // pendingFlag is static on BoloApplication as well, so it is reset together with the
        // singleton.
        BoloApplication.pendingFlag = false;
    }

    @After
    public void tearDown() throws Exception {
        // Null when setUp failed before Bob was registered; the check keeps tearDown from throwing
        // a NullPointerException over the real failure.
        if (bob != null) bob.close();
        AppSession.reset();
        forgetCall();
    }

    private PeerClient register(String name) {
        // The peer is registered under a new phone number and connected before its name is posted
        // with /user/setName.
        PeerClient peer = PeerClient.register(TestServer.newPhone()).connect();
        peer.post("/user/setName", "name", name, "phoneNo", peer.phone);
        return peer;
    }

    /**
     * Builds one signalling frame and sends it from the given peer. For example, call(bob, me, 5,
     * null) sends {"type":5,"toUserId":me}. A null callInfo leaves that key out of the frame.
     */
    private static void call(PeerClient from, long to, int type, JSONObject callInfo) throws Exception {
        JSONObject frame = new JSONObject().put("type", type).put("toUserId", to);
        if (callInfo != null) frame.put("callInfo", callInfo);
        from.send(frame);
    }

    /** Bob's request rings on the app: the call screen opens for Bob, offering Accept. */
    private ActivityController<CallActivity> ringFromBob() throws Exception {
        // A type 5 frame rings the app. Bob then waits up to 10 s for the app's type 6 reply
        // before the test looks for the started activity.
        call(bob, me, 5, null);
        bob.await(6, 10000);
        // The app starts the call screen by itself, and the caller's id travels in the "userId"
        // extra.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertNotNull("call screen started", next);
        assertEquals(bob.userId, next.getLongExtra("userId", 0));
        // setup() runs create, start and resume, so the status view exists before its text is
        // read.
        ActivityController<CallActivity> screen = Robolectric.buildActivity(CallActivity.class, next).setup();
        assertEquals("Incoming call", text(screen.get(), R.id.call_status));
        return screen;
    }

    /** The call screen closes 2 s after the call ends. */
    private static void afterEnd() {
        // Three seconds of main-looper time, one more than the close delay, so the delayed finish
        // has already run when the test checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static String text(CallActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void acceptedCallConnectsBothAndHangUpEndsBoth() throws Exception {
        // Accepting from the ringing screen sends Bob a type 8 frame, and the SDP exchange only
        // starts after that frame arrives.
        CallActivity screen = ringFromBob().get();
        screen.findViewById(R.id.call_accept_button).performClick();
        bob.await(8, 10000);

        // Bob is the caller: his side of the WebRTC stand-in offers, the app answers.
        PeerConnectionFactory.initializeAndroidGlobals(app(), true, true, true);
        PeerConnectionFactory factory = new PeerConnectionFactory();
        // A copy-on-write list, because WebRTC reports ICE changes from its own threads while
        // await polls from the test thread.
        List<PeerConnection.IceConnectionState> bobIce = new CopyOnWriteArrayList<>();
        PeerConnection bobPc = factory.createPeerConnection(new ArrayList<>(), new MediaConstraints(), new PeerObserver(bobIce));
        bobPc.addStream(factory.createLocalMediaStream("bobStream"));
        List<SessionDescription> created = new CopyOnWriteArrayList<>();
        SdpObserver sdp = new Sdp(created);
        MediaConstraints offer = new MediaConstraints();
        // The offer asks to receive audio, so the app's answer has an audio section to match.
        offer.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        bobPc.createOffer(sdp, offer);
        // createOffer reports back through Sdp without blocking; the test waits until exactly one
        // description has been collected.
        TestServer.await("bob's offer", 10000, () -> created.size() == 1);
        // Bob sets the offer as his local description before sending it, so his connection is
        // ready to take the answer.
        bobPc.setLocalDescription(sdp, created.get(0));
        // Type 16 carries the SDP as callInfo, here {"type":"offer","description":…}, and the
        // app's answer comes back under the same frame type.
        call(bob, me, 16, new JSONObject().put("type", "offer").put("description", created.get(0).description));

        JSONObject answer = bob.await(16, 10000).getJSONObject("callInfo");
        assertEquals("answer", answer.getString("type"));
        bobPc.setRemoteDescription(sdp, new SessionDescription(SessionDescription.Type.ANSWER, answer.getString("description")));
        // Both sides have to reach a connected state: the app's CallManager on one side and Bob's
        // ICE connection on the other.
        TestServer.await("app connected", 10000, () -> CallManager.getInstance().callState == CallState.ADPhoneStateConnected);
        TestServer.await("bob connected", 10000, () -> bobIce.contains(PeerConnection.IceConnectionState.CONNECTED));
        // Once connected, the status shows the running duration as two digits, a colon and two
        // digits, for example "00:04".
        assertTrue("duration shown", text(screen, R.id.call_status).matches("\\d\\d:\\d\\d"));

        screen.findViewById(R.id.call_hangup_button).performClick();
        // Hanging up sends Bob a type 9 frame. Bob closes his own connection before the screen's
        // delayed close runs.
        bob.await(9, 10000);
        bobPc.close();
        afterEnd();
        assertTrue("call screen closed", screen.isFinishing());
        assertEquals(CallState.ADPhoneStateDisconnected, CallManager.getInstance().callState);
        // The app's own teardown closes its connection: no second hang-up, no missed call.
        ADUser bobUser = UserRepository.getUserForId(app(), bob.userId);
        // No message in the thread with Bob may have type 11, the missed-call type checked in the
        // next test. The text of any such message becomes the failure message.
        for (Message m : MessageHelper.getAllMessagesInThread(app(), ThreadUserRepository.getThreadWithUser(app(), bobUser))) {
            assertFalse(m.getText(), m.getType() == 11);
        }
    }

    @Test
    public void callerGivingUpLeavesUnreadMissedCall() throws Exception {
        ActivityController<CallActivity> screen = ringFromBob();
        // Bob sends type 9 while the call is still ringing, before anyone accepts it.
        call(bob, me, 9, null);
        TestServer.await("call ended", 10000, () -> CallManager.getInstance().callState == CallState.ADPhoneStateDisconnected);
        afterEnd();
        assertTrue("call screen closed", screen.get().isFinishing());
        ADUser bobUser = UserRepository.getUserForId(app(), bob.userId);
        assertEquals("Bob Stone", bobUser.getName());
        Message last = MessageHelper.getLastMessageInThread(app(), ThreadUserRepository.getThreadWithUser(app(), bobUser));
        // The missed call is kept as a type 11 message that is last in the thread, names the
        // caller and stays unread.
        assertEquals(Integer.valueOf(11), last.getType());
        assertEquals("Missed call from Bob Stone", last.getText());
        assertFalse(last.getRead());
    }

    @Test
    public void callToBusyUserFromCallListShowsBusy() throws Exception {
        // Carol calls Bob and they exchange replies first, so Bob is already in a call when the
        // app calls him.
        PeerClient carol = register("Carol[##]Reed");
        try {
            call(carol, bob.userId, 5, null);
            bob.await(5, 10000);
            call(bob, carol.userId, 7, null);
            carol.await(8, 10000);

            // Bob is stored as a friend so that he appears in the call list.
            AppSession.storeFriend(bob, "Bob Stone");
            CalllistActivity list = Robolectric.buildActivity(CalllistActivity.class).setup().get();
            ListView users = (ListView) list.findViewById(R.id.calllist_friends_users);
            // Bob's entry is the list's child and item at index 1; the click below uses the same
            // position.
            TextView name = (TextView) users.getChildAt(1).findViewById(R.id.contacts_friends_name);
            assertEquals("Bob Stone", name.getText().toString());
            // A width above zero shows that the layout really gave the name room beside the
            // avatar.
            assertTrue("name shown beside the avatar", name.getWidth() > 0);
            users.performItemClick(null, 1, 0);

            // Clicking the row starts CallActivity, and the test builds that screen from the
            // started intent.
            Intent next = shadowOf(app()).getNextStartedActivity();
            CallActivity screen = Robolectric.buildActivity(CallActivity.class, next).setup().get();
            TestServer.await("busy", 10000, () -> CallManager.getInstance().callState == CallState.ADPhoneStateBusy);
            assertEquals("Busy", text(screen, R.id.call_status));
            afterEnd();
            assertTrue("call screen closed", screen.isFinishing());
        } finally {
            // Carol is closed here because tearDown closes only Bob.
            carol.close();
        }
    }

    @Test
    public void pushedCallAnsweredFromTheNotification() throws Exception {
        // With the socket stopped the server sees the app as offline, so Bob's request turns into
        // a push instead of a frame.
        SocketManager.getInstance().stop();
        TestServer.await("app offline", 10000, () -> !TestServer.get().isOnline(me));
        ADUser self = UserSession.getInstance().currentUser();
        self.setName("Ann Lee");
        UserRepository.insertOrUpdate(app(), self);
        // Each flag is saved as the string "true" in shared preferences before the push arrives.
        for (String flag : new String[]{"Introduction", "phoneNumberVerified", "profileCreated"}) {
            AppUtils.saveToSharedPrefs(app(), flag, "true");
        }
        call(bob, me, 5, null);
        // The server records a push for the offline user, and the test waits for the first one.
        TestServer.await("call pushed", 10000, () -> !TestServer.get().pushesFor(me).isEmpty());
        // The first push's key and value pairs become extras on a GCM receive intent, in the same
        // shape a delivered message arrives in.
        Intent push = new Intent(GcmListenerService.ACTION_RECEIVE);
        for (Map.Entry<String, String> e : TestServer.get().pushesFor(me).get(0).entrySet()) {
            push.putExtra(e.getKey(), e.getValue());
        }
        // startCommand hands that intent to the listener service, which then restarts the app's
        // socket.
        Robolectric.buildService(MyGcmListenerService.class, push).create().startCommand(0, 1);
        // The push starts the app's socket; the caller repeats its request until it is acknowledged.
        TestServer.await("app online", 10000, () -> TestServer.get().isOnline(me));
        // The first request was never answered, so Bob repeats it, and this time waits for the
        // type 6 reply.
        call(bob, me, 5, null);
        bob.await(6, 10000);

        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected. Its actions must be in order: Answer at index 0
        // and Reject at index 1.
        TestServer.await("call notification", 10000, () -> shadowOf(manager).getAllNotifications().size() == 1);
        Notification.Action[] actions = shadowOf(manager).getAllNotifications().get(0).actions;
        assertEquals("Answer", actions[0].title.toString());
        assertEquals("Reject", actions[1].title.toString());
        // In the background the system does not bring up the call screen itself (API 29+).
        while (shadowOf(app()).getNextStartedActivity() != null) ;
        // The intent saved in the Answer action's PendingIntent is handed to AppFlow, as a tap on
        // the action would do.
        new AppFlow().start(shadowOf(actions[0].actionIntent).getSavedIntent());
        // After the answer Bob gets a type 7 frame and then a type 8 frame, and the call state
        // becomes ADPhoneStateAccepeted.
        bob.await(7, 10000);
        bob.await(8, 10000);
        assertEquals(CallState.ADPhoneStateAccepeted, CallManager.getInstance().callState);
    }

    /**
     * Collects every description that is created and turns any create or set failure into an
     * AssertionError. onSetSuccess does nothing because the test waits on ICE states instead.
     */
    private static final class Sdp implements SdpObserver {
        final List<SessionDescription> created;

        Sdp(List<SessionDescription> created) {
            this.created = created;
        }

        @Override
        public void onCreateSuccess(SessionDescription description) {
            created.add(description);
        }

        @Override
        public void onSetSuccess() {
        }

        @Override
        public void onCreateFailure(String error) {
            throw new AssertionError(error);
        }

        @Override
        public void onSetFailure(String error) {
            throw new AssertionError(error);
        }
    }

    /**
     * Records only ICE connection state changes, which the test polls for CONNECTED; every other
     * callback is ignored.
     */
    private static final class PeerObserver implements PeerConnection.Observer {
        final List<PeerConnection.IceConnectionState> states;

        PeerObserver(List<PeerConnection.IceConnectionState> states) {
            this.states = states;
        }

        @Override public void onSignalingChange(PeerConnection.SignalingState s) { }
        @Override public void onIceConnectionChange(PeerConnection.IceConnectionState s) { states.add(s); }
        @Override public void onIceConnectionReceivingChange(boolean b) { }
        @Override public void onIceGatheringChange(PeerConnection.IceGatheringState s) { }
        @Override public void onIceCandidate(org.webrtc.IceCandidate c) { }
        @Override public void onAddStream(org.webrtc.MediaStream s) { }
        @Override public void onRemoveStream(org.webrtc.MediaStream s) { }
        @Override public void onDataChannel(org.webrtc.DataChannel d) { }
        @Override public void onRenegotiationNeeded() { }
    }
}
