/*
 * Runs the app's networking code under Robolectric against a TestServer. AppSession signs the
 * app's user in, and AppSession.connect opens its socket. A PeerClient registered with a fresh
 * phone number acts as the second user, sending and awaiting raw frames. Most checks poll with
 * TestServer.await until the app's database, an event or the server's queue shows the expected
 * value. After each test, closePeers closes every peer made through peer() and resets AppSession.
 */
package com.lorrimex.Networking;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.lorrimex.Networking.Interfaces.JsonResultCallback;
import com.lorrimex.dataaccess.MessageHelper;
import com.lorrimex.dataaccess.MessageStatus;
import com.lorrimex.dataaccess.ThreadHelper;
import com.lorrimex.dataaccess.UserRepository;
import com.lorrimex.db.ADUser;
import com.lorrimex.db.Message;
import com.lorrimex.event.TimeRange;
import com.lorrimex.helper.ContactSyncer;
import com.lorrimex.helper.UserSession;
import com.lorrimex.testing.AppSession;
import com.lorrimex.testing.PeerClient;
import com.lorrimex.testing.TestServer;
import com.lorrimex.ui.activity.BoloApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app (one user) against the replacement server, with a plain second client as the other user.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatServerJobsTest {

    /**
     * Each peer made by peer() is kept here so closePeers can close it even when a test fails
     * halfway.
     */
    private final List<PeerClient> peers = new ArrayList<PeerClient>();

    @After
    public void closePeers() {
        for (PeerClient peer : peers) peer.close();
        AppSession.reset();
    }

    private PeerClient peer() {
        // connect() returns the same peer, so registration and connection chain into one line.
        PeerClient peer = PeerClient.register(TestServer.newPhone()).connect();
        peers.add(peer);
        return peer;
    }

    private static ADUser storeUser(PeerClient peer) {
        ADUser user = new ADUser();
        user.setUserId(peer.userId);
        // The phone is parsed as a Long, so peer.phone holds digits only; the contacts test adds
        // the "+" itself.
        user.setPhoneNo(Long.parseLong(peer.phone));
        UserRepository.insertOrUpdate(BoloApplication.appContext, user);
        return user;
    }

    /** Starts a 1:1 chat with peer as the new-chat screen does, with one first message. */
    private static void startChat(PeerClient peer, Map<String, Object> first) {
        // The chat is started with a one-element participant list, and the last two arguments are
        // passed as null.
        ChatApiManager.getInstance().startPrivateChat(Arrays.asList(storeUser(peer)), first, null, null);
    }

    private static JSONObject body(Object... keysAndValues) throws Exception {
        JSONObject body = new JSONObject();
        // Arguments alternate key and value: body("type", 0, "text", "hi") gives
        // {"type":0,"text":"hi"} before the fixed fields are added. An odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) body.put((String) keysAndValues[i], keysAndValues[i + 1]);
        // These two fields are put after the caller's pairs, so they overwrite any autoDelete or
        // date the caller passed.
        body.put("autoDelete", 0);
        // The date is formatted with the app's own message formatter, so the app reads it back in
        // the format it uses.
        body.put("date", ChatApiManager.getInstance().messageDateFormatter().format(new java.util.Date()));
        return body;
    }

    @Test
    public void registerStoresSessionAndOpensSocket() {
        long me = AppSession.signIn(TestServer.newPhone());
        // A positive user id and a non-empty token show that sign-in stored the session; the test
        // then passes as long as connect does not throw.
        assertTrue(me > 0);
        assertTrue(UserSession.getInstance().getToken().length() > 0);
        AppSession.connect();
    }

    @Test
    public void textIsDeliveredReceivedAndRead() throws Exception {
        long me = AppSession.signIn(TestServer.newPhone());
        AppSession.connect();
        PeerClient bob = peer();
        Map<String, Object> first = new HashMap<String, Object>();
        first.put("type", 0);
        first.put("text", "hello bob");
        startChat(bob, first);

        // The frame carries the sender's id in "from", and the message itself is read through
        // PeerClient.body.
        final JSONObject frame = bob.await(0, 10000);
        assertEquals(me, frame.getLong("from"));
        assertEquals("hello bob", PeerClient.body(frame).getString("text"));
        // The app's copy is looked up by the tempId echoed in the frame.
        TestServer.await("sender sees it delivered", 10000, () -> MessageHelper.getMessageForTempId(
                BoloApplication.appContext, frame.getLong("tempId")).getStatus() == MessageStatus.ADMessageStatusDelivered.getValue());

        // This frame names only the thread, not a message.
        bob.send(new JSONObject().put("type", 4).put("threadId", frame.getLong("threadId")));
        // The test waits for stored status 4.
        TestServer.await("sender sees it read", 10000, () -> MessageHelper.getMessageForTempId(
                BoloApplication.appContext, frame.getLong("tempId")).getStatus() == 4);
    }

    @Test
    public void imagesGoUpAndComeDownBothWays() throws Exception {
        long me = AppSession.signIn(TestServer.newPhone());
        AppSession.connect();
        PeerClient bob = peer();
        // The same bytes are compared at both ends, so any change on the way fails the test.
        byte[] png = Files.readAllBytes(new File(getClass().getResource("/com/lorrimex/testing/pixel.png").toURI()).toPath());

        // app -> bob: uploaded, announced, fetched by bob from the URL in the body
        File picture = new File(BoloApplication.appContext.getCacheDir(), "sent_" + System.nanoTime() + ".png");
        FileOutputStream out = new FileOutputStream(picture);
        out.write(png);
        out.close();
        Map<String, Object> image = new HashMap<String, Object>();
        image.put("type", 1);
        // The url is a local path. Bob gets a url in the body, downloads it, and the bytes must
        // match.
        image.put("url", picture.getPath());
        image.put("width", 1);
        image.put("height", 1);
        startChat(bob, image);
        JSONObject frame = bob.await(0, 10000);
        assertArrayEquals(png, bob.download(PeerClient.body(frame).getString("url")));

        // bob -> app: uploaded by bob, downloaded by the app into Attachments
        String name = "bob_" + System.nanoTime() + ".png";
        bob.upload("/file/upload/v2", name, 1, png, "image/png");
        bob.sendMessage(me, frame.getLong("threadId"), body("type", 1, "width", 1, "height", 1,
                "url", ServerSettings.address("https://messenger.example/api/file/download/files/") + name));
        // The message id comes from the next frame bob receives after sending.
        final long messageId = bob.await(0, 10000).getLong("messageId");
        TestServer.await("app downloaded the image", 10000, () -> {
            Message got = MessageHelper.getMessageForId(BoloApplication.appContext, messageId);
            // Passes only once the app has replaced url with a local file whose bytes equal the
            // png.
            return got.getUrl() != null && Arrays.equals(png, Files.readAllBytes(new File(got.getUrl()).toPath()));
        });
    }

    @Test
    public void offlineQueueComesWithGetMessages() throws Exception {
        // The app signs in but never connects, so bob's message stays in the server's queue; the
        // assertion checks that exactly one is waiting.
        long me = AppSession.signIn(TestServer.newPhone());
        PeerClient bob = peer();
        bob.sendMessage(me, 0, body("type", 0, "text", "while you were away"));
        final long messageId = bob.await(0, 10000).getLong("messageId");
        assertEquals(1, TestServer.get().queuedFor(me).size());

        final AtomicReference<JSONObject> answer = new AtomicReference<JSONObject>();
        // The failure callback is empty, so a failed fetch shows up as the "queue answered" wait
        // timing out.
        ChatApiManager.getInstance().getMessages(new JsonResultCallback<Boolean, JSONObject>() {
            public void success(Boolean ok, JSONObject json) {
                answer.set(json);
            }

            public void failure(RuntimeException error) {
            }
        });
        // The three waits check, in turn, that the message was stored, that the callback fired and
        // that the server emptied the queue.
        TestServer.await("queued message stored", 10000, () ->
                "while you were away".equals(MessageHelper.getMessageForId(BoloApplication.appContext, messageId).getText()));
        TestServer.await("queue answered", 10000, () -> answer.get() != null);
        TestServer.await("queue reset on the server", 10000, () -> TestServer.get().queuedFor(me).isEmpty());
    }

    /** The device's address book, as the contacts provider gives it to ContactSyncer. */
    public static class Contacts extends ContentProvider {
        /**
         * The rows are static because Robolectric creates the provider itself. Each row is {name,
         * number}, and the array is empty until a test sets it.
         */
        static String[][] rows = new String[0][];

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every row reports HAS_PHONE_NUMBER as 1, so ContactSyncer sees each contact as
            // having a number.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.CommonDataKinds.Phone.NUMBER});
            for (String[] row : rows) cursor.addRow(new Object[]{row[0], 1, row[1]});
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contactsSyncAndSearchFindTheOtherUser() throws Exception {
        AppSession.signIn(TestServer.newPhone());
        final PeerClient bob = peer();
        bob.post("/user/setName", "name", "Bob[##]Lee", "phoneNo", bob.phone);
        // bob.phone has no "+", so one is added here, as an address book would store it.
        Contacts.rows = new String[][]{{"Bob", "+" + bob.phone}};
        // The provider is registered under the contacts authority, so the queries ContactSyncer
        // makes go to Contacts.query.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);

        ContactSyncer.syncContacts();
        // Sync is done once the user stored under bob's phone carries his server id.
        TestServer.await("bob known by id", 10000, () ->
                UserRepository.getUserForPhoneNo(BoloApplication.appContext, Long.parseLong(bob.phone)).getUserId() == bob.userId);

        final AtomicReference<JSONObject> found = new AtomicReference<JSONObject>();
        ChatApiManager.getInstance().searchContacts("Bob", new ApiCallback<JSONObject>() {
            public void onCompletion(JSONObject result) {
                found.set(result);
            }
        });
        TestServer.await("search answered", 10000, () -> found.get() != null);
        // Search results are keyed by user id as a string.
        assertTrue(found.get().getJSONObject("results").has(String.valueOf(bob.userId)));
    }

    /** Collects typing events the app posts. */
    public static class Typing {
        /**
         * greenrobot EventBus delivers events to methods named onEvent on registered objects,
         * matched by parameter type.
         */
        final List<TimeRange> seen = new ArrayList<TimeRange>();

        public void onEvent(TimeRange event) {
            seen.add(event);
        }
    }

    @Test
    public void typingGoesBothWays() throws Exception {
        long me = AppSession.signIn(TestServer.newPhone());
        AppSession.connect();
        PeerClient bob = peer();
        bob.sendMessage(me, 0, body("type", 0, "text", "hi"));
        final long threadId = bob.await(0, 10000).getLong("threadId");
        TestServer.await("thread stored", 10000, () -> ThreadHelper.getThreadForID(BoloApplication.appContext, threadId) != null);

        SocketManager.getInstance().sendTypingEvent(ThreadHelper.getThreadForID(BoloApplication.appContext, threadId));
        // The typing frame is picked up with bob.await(1, ...) and must name the same thread.
        assertEquals(threadId, bob.await(1, 10000).getLong("threadId"));

        final Typing typing = new Typing();
        EventBus.getDefault().register(typing);
        try {
            bob.send(new JSONObject().put("type", 1).put("threadId", threadId).put("body", new JSONObject().put("type", 1)));
            TestServer.await("typing shown", 10000, () -> !typing.seen.isEmpty());
            // The app is expected to put the typing user's id in startTime and the thread id in
            // endTime.
            assertEquals(bob.userId, typing.seen.get(0).startTime);
            assertEquals(threadId, typing.seen.get(0).endTime);
        } finally {
            // Unregistering in finally keeps this collector from receiving events in later tests.
            EventBus.getDefault().unregister(typing);
        }
    }

    @Test
    public void socketReconnectsWhenTheNetworkReturns() {
        AppSession.signIn(TestServer.newPhone());
        // ConnectivityChangeReceiver starts the socket only while active is true.
        BoloApplication.getInstance().active = true;
        // AppSession.connect is never called here, so the open socket has to come from the
        // broadcast reaching ConnectivityChangeReceiver.
        BoloApplication.appContext.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        TestServer.await("app socket open", 10000, AppSession::socketOpen);
    }

    @Test
    public void receivedLocationGetsItsMapThumbnail() throws Exception {
        long me = AppSession.signIn(TestServer.newPhone());
        AppSession.connect();
        PeerClient bob = peer();
        Map<String, Object> first = new HashMap<String, Object>();
        first.put("type", 0);
        first.put("text", "where are you?");
        startChat(bob, first);
        long threadId = bob.await(0, 10000).getLong("threadId");
        bob.sendMessage(me, threadId, body("type", 3, "latitude", 48.85, "longitude", 2.35));
        final long messageId = bob.await(0, 10000).getLong("messageId");
        // The wait ends only when the message's thumbnail path names a non-empty file.
        TestServer.await("map thumbnail stored", 10000, () -> {
            Message got = MessageHelper.getMessageForId(BoloApplication.appContext, messageId);
            return got.getThumbnailURL() != null && new File(got.getThumbnailURL()).length() > 0;
        });
    }

    @Test
    public void messageSentWithoutSocketIsMarkedFailed() throws Exception {
        // Without AppSession.connect there is no socket to send through.
        AppSession.signIn(TestServer.newPhone());
        PeerClient bob = peer();
        Map<String, Object> first = new HashMap<String, Object>();
        first.put("type", 0);
        first.put("text", "nobody listens");
        // Adding bob.userId keeps this tempId apart from those of other runs, each of which has
        // its own peer.
        first.put("tempId", 4242L + bob.userId);
        startChat(bob, first);
        TestServer.await("marked failed", 10000, () -> MessageHelper.getMessageForTempId(BoloApplication.appContext,
                4242L + bob.userId).getStatus() == MessageStatus.ADMessageStatusFailed.getValue());
    }
}
