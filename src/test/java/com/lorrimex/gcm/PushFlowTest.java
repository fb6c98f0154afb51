/*
 * Follows one push end to end against the test server. The app signs in and runs
 * RegistrationIntentService to get a token; a second registered user then sends a text, and the
 * test waits until the server records exactly one push addressed to that token. The recorded push
 * fields are replayed as a GCM receive intent into MyGcmListenerService, and the test checks that
 * the text lands in the only thread and that one notification is shown which opens
 * HomeTabActivity.
 */
package com.lorrimex.gcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.gcm.GcmListenerService;
import com.google.android.gms.iid.InstanceID;
import com.lorrimex.R;
import com.lorrimex.dataaccess.MessageHelper;
import com.lorrimex.dataaccess.ThreadHelper;
import com.lorrimex.db.ADThread;
import com.lorrimex.db.Message;
import com.lorrimex.testing.AppSession;
import com.lorrimex.testing.PeerClient;
import com.lorrimex.testing.TestServer;
import com.lorrimex.ui.activity.HomeTabActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** Issue 14: push registration and a push for an offline user bringing the message in. */
@RunWith(RobolectricTestRunner.class)
public class PushFlowTest {

    /**
     * Closed in tearDown; stays null if the test fails before registering it.
     */
    private PeerClient bob;

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (bob != null) bob.close();
        AppSession.reset();
    }

    @Test
    public void pushForOfflineUserBringsTheMessageIn() throws Exception {
        long me = AppSession.signIn(TestServer.newPhone());
        // handleIntent runs the service's work on this thread before the next line reads the
        // token.
        Robolectric.buildIntentService(RegistrationIntentService.class).handleIntent();
        String token = InstanceID.getInstance(app()).getToken(app().getString(R.string.gcm_defaultSenderId), "GCM", null);

        bob = PeerClient.register(TestServer.newPhone()).connect();
        bob.post("/user/setName", "name", "Bob Stone", "phoneNo", bob.phone);
        JSONObject body = new JSONObject().put("type", 0).put("text", "are you there").put("autoDelete", 0)
                .put("date", com.lorrimex.Networking.ChatApiManager.getInstance().messageDateFormatter().format(new java.util.Date()));
        // Sent with thread id 0 while the app has no thread stored; the check below expects
        // exactly one thread once the push is handled.
        bob.sendMessage(me, 0, body);
        TestServer.await("push recorded with the app's token", 10000, () -> {
            List<Map<String, String>> pushes = TestServer.get().pushesFor(me);
            return pushes.size() == 1 && token.equals(pushes.get(0).get("to"));
        });

        // Delivered as the Play services host delivers a data message.
        Intent push = new Intent(GcmListenerService.ACTION_RECEIVE);
        // Every field the server recorded for the push becomes a string extra, as a data message
        // carries them.
        for (Map.Entry<String, String> e : TestServer.get().pushesFor(me).get(0).entrySet()) {
            push.putExtra(e.getKey(), e.getValue());
        }
        push.putExtra("from", app().getString(R.string.gcm_defaultSenderId));
        // create, then startCommand with flags 0 and start id 1, hands the intent to the listener.
        Robolectric.buildService(MyGcmListenerService.class, push).create().startCommand(0, 1);

        // Polled, because the message may be stored after startCommand returns.
        TestServer.await("message stored", 10000, () -> {
            List<ADThread> threads = ThreadHelper.getAllThreads(app());
            if (threads.size() != 1) return false;
            Message last = MessageHelper.getLastMessageInThread(app(), threads.get(0));
            return last != null && "are you there".equals(last.getText());
        });
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Bob Stone", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(HomeTabActivity.class.getName(), open.getComponent().getClassName());
    }
}
