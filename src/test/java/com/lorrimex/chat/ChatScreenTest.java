package com.lorrimex.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorrimex.Networking.ChatApiManager;
import com.lorrimex.R;
import com.lorrimex.dataaccess.MessageHelper;
import com.lorrimex.dataaccess.ThreadHelper;
import com.lorrimex.dataaccess.UserRepository;
import com.lorrimex.db.ADThread;
import com.lorrimex.db.ADUser;
import com.lorrimex.db.Message;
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

import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Callable;
import android.os.Looper;
import static org.robolectric.Shadows.shadowOf;
import java.util.List;

/** Issue 9: the chat screen between the app's user and a second user on the test server. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {

    private final AppFlow flow = new AppFlow();
    private PeerClient bob;
    private long me;

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A signed-in user on Home, and Bob, a second user the app knows. */
    @Before
    public void setUp() {
        me = AppSession.signIn(TestServer.newPhone());
        ADUser self = UserSession.getInstance().currentUser();
        self.setName("Ann Lee");
        UserRepository.insertOrUpdate(app(), self);
        for (String flag : new String[]{"Introduction", "phoneNumberVerified", "profileCreated"}) {
            AppUtils.saveToSharedPrefs(app(), flag, "true");
        }
        AppSession.connect();
        bob = PeerClient.register(TestServer.newPhone()).connect();
        bob.post("/user/setName", "name", "Bob[##]Stone", "phoneNo", bob.phone);
        ADUser user = new ADUser();
        user.setUserId(bob.userId);
        user.setPhoneNo(Long.parseLong(bob.phone));
        user.setName("Bob Stone");
        user.setIsBlocked(false);
        user.setFriend(true);
        UserRepository.insertOrUpdate(app(), user);
    }

    private void launchHome() {
        assertTrue(flow.launch() instanceof HomeTabActivity);
        TestServer.await("app socket open", 10000, AppSession::socketOpen);
    }

    @After
    public void tearDown() {
        if (bob != null) bob.close();
        AppSession.reset();
    }

    /**
     * Like TestServer.await, but also lets the main looper's clock run on, so delayed posts (list
     * fills, banners) happen.
     */
    static void await(String what, Callable<Boolean> condition) {
        TestServer.await(what, 10000, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    static JSONObject body(Object... keysAndValues) throws Exception {
        JSONObject body = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) body.put((String) keysAndValues[i], keysAndValues[i + 1]);
        body.put("autoDelete", 0);
        body.put("date", ChatApiManager.getInstance().messageDateFormatter().format(new Date()));
        return body;
    }

    /** Bob writes first; the thread appears in recent chats and is opened from there. */
    private ChatFragment openThreadFromBob() throws Exception {
        bob.sendMessage(me, 0, body("type", 0, "text", "hi ann"));
        TestServer.await("thread from bob stored", 10000, () -> ThreadHelper.getAllThreads(app()).size() == 1);
        launchHome();
        HomeTabActivity home = (HomeTabActivity) flow.current();
        ListView recent = (ListView) home.findViewById(R.id.recent_chat_listview);
        await("thread listed", () -> recent.getAdapter() != null && recent.getAdapter().getCount() == 2);
        recent.performItemClick(recent.getChildAt(1), 1, 0);
        TestServer.idle();
        Fragment fragment = home.getSupportFragmentManager().findFragmentByTag("ChatFragment");
        assertNotNull("chat screen open", fragment);
        return (ChatFragment) fragment;
    }

    @Test
    public void dbgIncoming() throws Exception {
        bob.sendMessage(me, 0, body("type", 0, "text", "hi ann"));
        await("msg", () -> { System.out.println("DBG2 threads=" + ThreadHelper.getAllThreads(app()).size() + " msgs=" + com.lorrimex.dataaccess.DatabaseManager.getInstance().getDaoSession().getADMessageDao().loadAll().size()); return com.lorrimex.dataaccess.DatabaseManager.getInstance().getDaoSession().getADMessageDao().loadAll().size() > 0; });
    }

    @Test
    public void textReachesBobAndTurnsDeliveredThenRead() throws Exception {
        ChatFragment chat = openThreadFromBob();
        View root = chat.getView();
        ListView list = (ListView) root.findViewById(R.id.chat_listview);
        await("bob's message shown", () -> { ADThread t0 = ThreadHelper.getAllThreads(app()).get(0); System.out.println("DBG " + list.getAdapter().getCount() + " thread tempId=" + t0.getTempId() + " id=" + t0.getThreadID() + " msgs=" + com.lorrimex.dataaccess.DatabaseManager.getInstance().getDaoSession().getADMessageDao().loadAll().size() + " first thr=" + (com.lorrimex.dataaccess.DatabaseManager.getInstance().getDaoSession().getADMessageDao().loadAll().isEmpty() ? null : com.lorrimex.dataaccess.DatabaseManager.getInstance().getDaoSession().getADMessageDao().loadAll().get(0).getThreadTempId())); return list.getAdapter().getCount() >= 2; });

        ((EditText) root.findViewById(R.id.chat_edittext)).setText("hello bob");
        root.findViewById(R.id.chat_send_image).performClick();
        JSONObject frame = bob.await(0, 10000);
        assertEquals("hello bob", PeerClient.body(frame).getString("text"));
        long tempId = frame.getLong("tempId");
        TestServer.await("delivered", 10000, () -> MessageHelper.getMessageForTempId(app(), tempId).getStatus() == 1);

        bob.send(new JSONObject().put("type", 4).put("threadId", frame.getLong("threadId")));
        TestServer.await("read", 10000, () -> MessageHelper.getMessageForTempId(app(), tempId).getStatus() == 4);
        await("read tick shown", () -> {
            View row = list.getChildAt(list.getChildCount() - 1);
            ImageView tick = (ImageView) row.findViewById(R.id.self_chat_status_icon);
            return tick != null && tick.getVisibility() == View.VISIBLE;
        });
    }
}
