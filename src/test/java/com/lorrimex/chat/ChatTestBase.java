package com.lorrimex.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorrimex.Networking.ChatApiManager;
import com.lorrimex.R;
import com.lorrimex.dataaccess.MessageHelper;
import com.lorrimex.dataaccess.UserRepository;
import com.lorrimex.db.ADUser;
import com.lorrimex.helper.UserSession;
import com.lorrimex.start.AppFlow;
import com.lorrimex.testing.AppSession;
import com.lorrimex.testing.PeerClient;
import com.lorrimex.testing.TestServer;
import com.lorrimex.ui.activity.HomeTabActivity;
import com.lorrimex.ui.chat.ChatFragment;
import com.lorrimex.utility.AppUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.ActionMode;
import android.widget.AbsListView;
import android.widget.TextView;

import com.lorrimex.Networking.ServerSettings;
import com.lorrimex.db.ADThread;
import com.lorrimex.db.Message;
import com.lorrimex.ui.activity.ChatImageAttachmentActivity;
import com.lorrimex.ui.activity.ForwardChatActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Date;
import java.util.concurrent.Callable;

/** A signed-in app user on the test server, Bob as a second user, and the chat screen helpers. */
public abstract class ChatTestBase {

    protected final AppFlow flow = new AppFlow();
    protected PeerClient bob;
    protected long me;

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A signed-in user past the first-run screens, and Bob, a second user the app knows. */
    @Before
    public void setUp() {
        org.robolectric.shadows.ShadowChoreographer.setPaused(false);
        me = AppSession.signIn(TestServer.newPhone());
        ADUser self = UserSession.getInstance().currentUser();
        self.setName("Ann Lee");
        UserRepository.insertOrUpdate(app(), self);
        for (String flag : new String[]{"Introduction", "phoneNumberVerified", "profileCreated"}) {
            AppUtils.saveToSharedPrefs(app(), flag, "true");
        }
        bob = PeerClient.register(TestServer.newPhone()).connect();
        bob.post("/user/setName", "name", "Bob[##]Stone", "phoneNo", bob.phone);
        AppSession.storeFriend(bob, "Bob Stone");
    }

    @After
    public void tearDown() {
        if (bob != null) bob.close();
        AppSession.reset();
    }

    /**
     * Like TestServer.await, but also lets the main looper's clock run on, so delayed posts (the
     * list fill after loading, banners) happen.
     */
    protected static void await(String what, Callable<Boolean> condition) {
        TestServer.await(what, 10000, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    protected static JSONObject body(Object... keysAndValues) throws Exception {
        JSONObject body = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) body.put((String) keysAndValues[i], keysAndValues[i + 1]);
        body.put("autoDelete", 0);
        body.put("date", ChatApiManager.getInstance().messageDateFormatter().format(new Date()));
        return body;
    }

    protected HomeTabActivity launchHome() {
        assertTrue(flow.launch() instanceof HomeTabActivity);
        // Home starts the socket; a socket singleton stopped by an earlier test in this JVM is
        // started again here.
        if (!AppSession.socketOpen()) AppSession.connect();
        return (HomeTabActivity) flow.current();
    }

    /** New chat from Home's button: tapping Bob's row creates the thread and opens the chat. */
    protected ChatFragment openNewChatWithBob() {
        HomeTabActivity home = launchHome();
        home.findViewById(R.id.home_fab).performClick();
        TestServer.idle();
        Fragment newChat = home.getSupportFragmentManager().findFragmentByTag("NewChatFragment");
        assertNotNull("new chat screen open", newChat);
        ListView contacts = (ListView) newChat.getView().findViewById(R.id.new_chat_contact_listview);
        await("bob listed", () -> rowOf(contacts, "Bob Stone") >= 0);
        int row = rowOf(contacts, "Bob Stone");
        contacts.performItemClick(contacts.getChildAt(row), row, row);
        await("chat open", () -> home.getSupportFragmentManager().findFragmentByTag("ChatFragment") != null
                && home.getSupportFragmentManager().findFragmentByTag("ChatFragment").getView() != null);
        return (ChatFragment) home.getSupportFragmentManager().findFragmentByTag("ChatFragment");
    }

    /** Row of the new-chat contact list showing that name, or -1. */
    protected static int rowOf(ListView contacts, String name) {
        if (contacts.getAdapter() == null) return -1;
        for (int i = 0; i < contacts.getAdapter().getCount(); i++) {
            Object item = contacts.getAdapter().getItem(i);
            if (item instanceof com.lorrimex.model.Contact && name.equals(((com.lorrimex.model.Contact) item).getName())) return i;
        }
        return -1;
    }

    /** Types text into the open chat and sends it; returns the frame Bob receives. */
    protected static JSONObject sendText(ChatFragment chat, PeerClient to, String text) {
        ((EditText) chat.getView().findViewById(R.id.chat_edittext)).setText(text);
        chat.getView().findViewById(R.id.chat_send_image).performClick();
        return to.await(0, 10000);
    }

    /** List position of the row showing text (the header takes position 0), or -1. */
    protected static int positionOf(ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Message && text.equals(((Message) item).getText())) return i;
        }
        return -1;
    }

    /** The one-pixel PNG of the test resources. */
    protected static byte[] pixelPng() throws Exception {
        return Files.readAllBytes(new File(ChatTestBase.class.getResource("/com/lorrimex/testing/pixel.png").toURI()).toPath());
    }

    /** Bob uploads the pixel PNG and sends it as an image into the thread; returns its bytes. */
    protected byte[] imageFromBob(long threadId) throws Exception {
        return mediaFromBob(threadId, 1, ".png", "image/png");
    }

    /** A one-pixel picture that Bob uploads and sends as a message of that type. */
    protected byte[] mediaFromBob(long threadId, int type, String extension, String mimeType) throws Exception {
        byte[] png = pixelPng();
        String name = "bob_" + System.nanoTime() + extension;
        bob.upload("/file/upload/v2", name, type, png, mimeType);
        bob.sendMessage(me, threadId, body("type", type, "width", 1, "height", 1,
                "url", ServerSettings.address("https://messenger.example/api/file/download/files/") + name));
        return png;
    }

    /** A touch event of that action at (x, y) dispatched to the view. */
    protected static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Long-press selection of one row, then an item of the chat's action menu. */
    protected static void selectAndAct(ListView list, int position, int actionId) throws Exception {
        list.setItemChecked(position, true);
        Field field = AbsListView.class.getDeclaredField("mChoiceActionMode");
        field.setAccessible(true);
        ActionMode mode = (ActionMode) field.get(list);
        assertNotNull("action mode started", mode);
        assertTrue(mode.getMenu().performIdentifierAction(actionId, 0));
        TestServer.idle();
    }
}
