package com.lorrimex.testing;

import com.lorrimex.Networking.ChatApiManager;
import com.lorrimex.Networking.Interfaces.JsonResultCallback;
import com.lorrimex.Networking.SocketManager;
import com.lorrimex.dataaccess.DatabaseManager;
import com.lorrimex.dataaccess.UserRepository;
import com.lorrimex.db.ADUser;
import com.lorrimex.helper.UserSession;
import com.lorrimex.ui.activity.BoloApplication;
import com.lorrimex.utility.AppUtils;
import com.lorrimex.websocket.client.CallSession;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The app as one user of the test server, for Robolectric tests (the BoloApplication of the test
 * must be up, i.e. call from a test method or @Before).
 *
 * <pre>
 *   long me = AppSession.signIn(TestServer.newPhone()); // registered through ChatApiManager, session stored
 *   AppSession.connect();                             // SocketManager.start(), waits until the socket is open
 * </pre>
 */
public final class AppSession {

    private AppSession() {
    }

    /**
     * Starts the test server if needed, forgets the session and socket an earlier test left in the
     * app's singletons, registers phone through ChatApiManager.registerPhoneNo and stores the
     * session and the user's row as the registration screen does. Returns the new user id.
     */
    public static long signIn(String phone) {
        TestServer.get();
        reset();
        // Robolectric's MediaPlayer plays nothing unless told its sources exist (the app's sounds).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        final AtomicReference<JSONObject> result = new AtomicReference<JSONObject>();
        ChatApiManager.getInstance().registerPhoneNo(phone, new JsonResultCallback<Boolean, JSONObject>() {
            @Override
            public void success(Boolean ok, JSONObject json) {
                result.set(json);
            }

            @Override
            public void failure(RuntimeException error) {
                throw error;
            }
        });
        TestServer.await("register " + phone, 10000, () -> result.get() != null);
        try {
            JSONObject json = result.get();
            long userId = json.getLong("userId");
            Long phoneNo = Long.parseLong(json.getString("phoneNo"));
            AppUtils.updateUserInfo(userId, json.getString("token"), phoneNo, "US");
            ADUser user = new ADUser();
            user.setUserId(userId);
            user.setPhoneNo(phoneNo);
            UserRepository.insertOrUpdate(BoloApplication.getInstance(), user);
            return userId;
        } catch (Exception e) {
            throw new AssertionError("register answer: " + result.get(), e);
        }
    }

    /** Stores peer in the app's database as an unblocked friend of that name, as a synced contact. */
    public static ADUser storeFriend(PeerClient peer, String name) {
        ADUser user = new ADUser();
        user.setUserId(peer.userId);
        user.setPhoneNo(Long.valueOf(peer.phone));
        user.setName(name);
        user.setFriend(true);
        user.setIsBlocked(false);
        UserRepository.insertOrUpdate(BoloApplication.getInstance(), user);
        return user;
    }

    /** Starts the app's socket and waits (10 s) until it is open. */
    public static void connect() {
        SocketManager.getInstance().start();
        TestServer.await("app socket open", 10000, AppSession::socketOpen);
    }

    /** Whether SocketManager holds an open socket. */
    public static boolean socketOpen() {
        CallSession socket = (CallSession) get(SocketManager.getInstance(), "socket");
        return socket != null && socket.isOpen();
    }

    /**
     * Closes the app's socket and drops what an earlier test left in the app's singletons: the
     * cached session and the storage folders of its (deleted) application.
     */
    public static void reset() {
        SocketManager.getInstance().stop();
        set(UserSession.class, "instance", null);
        set(UserSession.class, "cachedUser", null);
        set(AppUtils.class, "instance", null);
        // DatabaseManager keeps the first test's Application: open this test's database instead.
        set(DatabaseManager.class, "instance", null);
        DatabaseManager.getInstance().setupDatabase();
    }

    private static Object get(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Class<?> owner, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
