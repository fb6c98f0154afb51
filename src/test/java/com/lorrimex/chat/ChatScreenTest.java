/*
 * Robolectric tests of the chat screen between the app's user and Bob, using helpers and fields
 * from ChatTestBase such as openNewChatWithBob, sendText, await and flow. A test acts through the
 * screen's views, waits for the frames Bob or Carol receive from the test server, and polls stored
 * message status or list rows until they change, all with time limits. The tests cover delivered
 * and read ticks, leaving the chat while a task is still queued, emailing and clearing a chat,
 * retrying a message that failed offline, deleting a message, forwarding text, image and GIF
 * messages to Carol, and opening a received image in the viewer. flow.follow() gives each next
 * screen that is opened.
 */
package com.lorrimex.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorrimex.Networking.ChatApiManager;
import com.lorrimex.R;
import com.lorrimex.dataaccess.MessageHelper;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.ActionMode;
import android.widget.AbsListView;
import android.widget.TextView;

import com.lorrimex.db.ADThread;
import com.lorrimex.db.Message;
import com.lorrimex.ui.activity.ChatImageAttachmentActivity;
import com.lorrimex.ui.activity.ChatInfoSingleActivity;
import com.lorrimex.ui.activity.ForwardChatActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Date;
import java.util.concurrent.Callable;

/** Issue 9: the chat screen between the app's user and a second user on the test server. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest extends ChatTestBase {

    @Test
    public void textReachesBobAndTurnsDeliveredThenRead() throws Exception {
        ChatFragment chat = openNewChatWithBob();
        ListView list = (ListView) chat.getView().findViewById(R.id.chat_listview);
        TextView title = (TextView) chat.getView().findViewById(R.id.chat_action_bar_name);
        assertEquals("Bob Stone", title.getText().toString());
        View back = chat.getView().findViewById(R.id.chat_action_bar_icon_left);
        View middle = chat.getView().findViewById(R.id.chat_action_bar_middle_layout);
        // The middle layout has to be wider than the title alone, and the call icon must start to
        // the right of the back button's edge.
        assertTrue("avatar and title shown between the buttons", middle.getWidth() > title.getWidth()
                && chat.getView().findViewById(R.id.chat_action_bar_icon_call).getLeft() >= back.getRight());

        // sendText returns the frame Bob received, and the text sits inside its body.
        JSONObject frame = sendText(chat, bob, "hello bob");
        assertEquals("hello bob", PeerClient.body(frame).getString("text"));
        long tempId = frame.getLong("tempId");
        // Status 1 is the state the test waits for as "delivered"; the message is looked up again
        // on each poll by its tempId.
        TestServer.await("delivered", 10000, () -> MessageHelper.getMessageForTempId(app(), tempId).getStatus() == 1);

        // Bob sends a type 4 frame for the whole thread, and the app's copy of the message moves
        // to status 4, "read".
        bob.send(new JSONObject().put("type", 4).put("threadId", frame.getLong("threadId")));
        TestServer.await("read", 10000, () -> MessageHelper.getMessageForTempId(app(), tempId).getStatus() == 4);
        // The tick on the last visible row only turns visible once the list has redrawn, so the
        // test polls for it.
        await("read tick shown", () -> {
            View row = list.getChildAt(list.getChildCount() - 1);
            ImageView tick = (ImageView) row.findViewById(R.id.self_chat_status_icon);
            return tick != null && tick.getVisibility() == View.VISIBLE;
        });

        // Bob's reply has to appear in the chat that is already open, without the chat being
        // opened again.
        bob.sendMessage(me, frame.getLong("threadId"), body("type", 0, "text", "hi ann"));
        await("bob's answer shown in the open chat", () -> {
            for (int i = 0; i < list.getCount(); i++) {
                Object item = list.getItemAtPosition(i);
                if (item != null && "hi ann".equals(((com.lorrimex.db.Message) item).getText())) return true;
            }
            return false;
        });
    }

    @Test
    public void leavingRightAfterASendDropsThePendingTip() throws Exception {
        AppUtils.saveToSharedPrefs(app(), "LocationTipHint", "false");
        ChatFragment chat = openNewChatWithBob();
        // Frames wait for the clock instead of moving it on, and await moves it in 100 ms steps: the
        // tip is found pending well before its second is up.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        sendText(chat, bob, "bye");
        // Without frames running, the MessageStatusTipTask stays queued on the main looper until
        // the test leaves the chat.
        await("tip pending", () -> pending("MessageStatusTipTask"));
        // After the back press, five seconds of looper time pass the tip's delay; a null activity
        // then shows the fragment is detached.
        chat.getView().findViewById(R.id.chat_action_bar_icon_left).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(chat.getActivity());
    }

    /** Whether a task of that class waits in the main looper's queue. */
    private static boolean pending(String taskClass) {
        // Walks the queue's list of messages through its private mMessages and next fields. The
        // walk holds the queue's own lock, so the list cannot change during it. A task matches by
        // the simple class name of its Runnable.
        MessageQueue queue = Looper.getMainLooper().getQueue();
        synchronized (queue) {
            for (android.os.Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
                if (m.getCallback() != null && m.getCallback().getClass().getSimpleName().equals(taskClass)) return true;
            }
        }
        return false;
    }

    @Test
    public void chatInfoEmailsTheChatAndClearsIt() throws Exception {
        ChatFragment chat = openNewChatWithBob();
        long tempId = sendText(chat, bob, "see you at noon").getLong("tempId");
        chat.getView().findViewById(R.id.chat_action_bar_middle_layout).performClick();
        ChatInfoSingleActivity info = (ChatInfoSingleActivity) flow.follow();

        info.findViewById(R.id.chat_info_single_email_chat_layout).performClick();
        // The email is sent through a chooser, so the mail intent itself is the chooser's
        // EXTRA_INTENT.
        Intent mail = shadowOf(info).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Chat with Bob Stone", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body holds each message as the sender's name, a colon and the text.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Ann Lee: see you at noon"));

        info.findViewById(R.id.chat_info_single_clear_chat_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After clearing, the app goes back to HomeTabActivity and the sent message is gone from
        // the database.
        assertTrue(flow.follow() instanceof HomeTabActivity);
        assertNull(MessageHelper.getMessageForTempId(app(), tempId));
    }

    @Test
    public void failedTextIsRetriedAndDeletedMessageGoes() throws Exception {
        ChatFragment chat = openNewChatWithBob();
        ListView list = (ListView) chat.getView().findViewById(R.id.chat_listview);
        JSONObject first = sendText(chat, bob, "first");

        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept here so the same value can be restored after the
        // offline send.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ((EditText) chat.getView().findViewById(R.id.chat_edittext)).setText("offline");
        chat.getView().findViewById(R.id.chat_send_image).performClick();
        // positionOf returns -1 when no row matches. The row "first" comes before this one, so a
        // match is above 0.
        await("offline text shown", () -> positionOf(list, "offline") > 0);
        Message failed = (Message) list.getItemAtPosition(positionOf(list, "offline"));
        // Status 2 is the failed state that the retry action is offered for.
        await("failed", () -> MessageHelper.getMessageForTempId(app(), failed.getTempId()).getStatus() == 2);

        shadowOf(cm).setActiveNetworkInfo(online);
        selectAndAct(list, positionOf(list, "offline"), R.id.chat_retry);
        // After the retry Bob receives the text as a new frame, and the stored status then moves
        // to delivered.
        assertEquals("offline", PeerClient.body(bob.await(0, 10000)).getString("text"));
        TestServer.await("retried text delivered", 10000, () -> MessageHelper.getMessageForTempId(app(), failed.getTempId()).getStatus() == 1);

        long firstTempId = first.getLong("tempId");
        selectAndAct(list, positionOf(list, "first"), R.id.chat_delete);
        // Deleting removes the row from the list and the message from the database, looked up by
        // its tempId.
        assertEquals(-1, positionOf(list, "first"));
        assertEquals(null, MessageHelper.getMessageForTempId(app(), firstTempId));
    }

    @Test
    public void messageIsForwardedToAnotherThread() throws Exception {
        PeerClient carol = PeerClient.register(TestServer.newPhone()).connect();
        try {
            ADUser carolUser = AppSession.storeFriend(carol, "Carol King");
            AppSession.connect();
            // A type 0 text starts a new private thread with Carol, and the id of that thread
            // comes from the first frame she receives.
            Map<String, Object> hello = new HashMap<String, Object>();
            hello.put("type", 0);
            hello.put("text", "hi carol");
            ChatApiManager.getInstance().startPrivateChat(Arrays.asList(carolUser), hello, null, null);
            long carolThreadId = carol.await(0, 10000).getLong("threadId");

            ChatFragment chat = openNewChatWithBob();
            ListView list = (ListView) chat.getView().findViewById(R.id.chat_listview);
            long bobThreadId = sendText(chat, bob, "pass it on").getLong("threadId");
            // Forwarding waits until the sent row carries a server messageId, not only its tempId.
            await("sent text has its id", () -> ((Message) list.getItemAtPosition(positionOf(list, "pass it on"))).getMessageId() != null);
            forward(list, positionOf(list, "pass it on"), carolThreadId);
            assertEquals("pass it on", PeerClient.body(carol.await(0, 10000)).getString("text"));

            // A received image goes on under the name the app downloaded it by.
            byte[] png = imageFromBob(bobThreadId);
            forward(list, downloadedRow(list, 1), carolThreadId);
            JSONObject forwarded = PeerClient.body(carol.await(0, 10000));
            assertEquals(1, forwarded.getInt("type"));
            assertArrayEquals(png, carol.download(forwarded.getString("url")));

            // So does a received GIF.
            byte[] gif = mediaFromBob(bobThreadId, 4, ".gif", "video/gif");
            forward(list, downloadedRow(list, 4), carolThreadId);
            forwarded = PeerClient.body(carol.await(0, 10000));
            assertEquals(4, forwarded.getInt("type"));
            assertArrayEquals(gif, carol.download(forwarded.getString("url")));
        } finally {
            carol.close();
        }
    }

    /** The row of a received message of that type once its file is downloaded. */
    private int downloadedRow(ListView list, int type) {
        // A one-element array lets the lambda store its result. The loop keeps the last match, so
        // the lowest such row wins.
        int[] row = {-1};
        await("bob's type " + type + " downloaded", () -> {
            for (int i = 0; i < list.getCount(); i++) {
                Message item = (Message) list.getItemAtPosition(i);
                // A row counts only when its url names a local file that already exists, which
                // means the download has finished.
                if (item != null && item.getType() == type && item.getUrl() != null && new File(item.getUrl()).exists()) row[0] = i;
            }
            return row[0] >= 0;
        });
        return row[0];
    }

    /** Forward of one chat row to the thread with that id, picked in the forward screen. */
    private void forward(ListView list, int position, long threadId) throws Exception {
        selectAndAct(list, position, R.id.chat_forward);
        ForwardChatActivity forward = (ForwardChatActivity) flow.follow();
        ListView threads = (ListView) forward.findViewById(R.id.add_member_contact_listview);
        int row = -1;
        // The thread with the wanted id is looked for in the forward screen's adapter; if ids
        // repeat, the last one wins, and the assertion fails when none matches.
        for (int i = 0; i < threads.getAdapter().getCount(); i++) {
            if (Long.valueOf(threadId).equals(((ADThread) threads.getAdapter().getItem(i)).getThreadID())) row = i;
        }
        assertTrue("thread listed", row >= 0);
        threads.performItemClick(threads.getChildAt(row), row, row);
    }

    @Test
    public void imageFromBobOpensInTheViewer() throws Exception {
        ChatFragment chat = openNewChatWithBob();
        ListView list = (ListView) chat.getView().findViewById(R.id.chat_listview);
        // Sending a text first creates the thread, whose id imageFromBob needs.
        long threadId = sendText(chat, bob, "send me a picture").getLong("threadId");

        imageFromBob(threadId);
        await("image row shown", () -> {
            // The image row must be the last one, carrying the other party's image view with its
            // layout visible, before it can be clicked.
            View row = list.getChildAt(list.getChildCount() - 1);
            return row != null && row.findViewById(R.id.other_chat_image) != null
                    && row.findViewById(R.id.other_chat_layout).getVisibility() == View.VISIBLE;
        });
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.other_chat_image).performClick();
        ChatImageAttachmentActivity viewer = (ChatImageAttachmentActivity) flow.follow();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.chat_image_attachment_viewpager);
        // The thread holds a single image, so the pager has one page and the title reads "1 of 1".
        assertEquals(1, pager.getAdapter().getCount());
        TextView title = (TextView) viewer.findViewById(R.id.chat_image_attachment_toolbar).findViewById(R.id.action_bar_title);
        assertEquals("1 of 1", title.getText().toString());
    }
}
