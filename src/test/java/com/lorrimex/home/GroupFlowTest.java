/*
 * Drives the group screens against the test server with the signed-in app user and two peers
 * stored as friends. Each test builds a group through createGroup, which goes Home, new-group
 * screen, both peer rows, confirm, then waits until the local thread has a positive server id and
 * each peer has received a frame with the group's name. Most tests then open ChatInfoGroupActivity
 * for that thread by temp id to rename, add a member, leave or mute. setUp registers and connects
 * the peers before Home launches and opens the app's socket only after it.
 */
package com.lorrimex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;
import android.widget.ListView;

import com.lorrimex.Networking.ChatApiManager;
import com.lorrimex.R;
import com.lorrimex.dataaccess.ThreadHelper;
import com.lorrimex.dataaccess.UserRepository;
import com.lorrimex.db.ADThread;
import com.lorrimex.db.ADUser;
import com.lorrimex.helper.UserSession;
import com.lorrimex.start.AppFlow;
import com.lorrimex.testing.AppSession;
import com.lorrimex.testing.PeerClient;
import com.lorrimex.testing.TestServer;
import com.lorrimex.ui.activity.AddMemberActivity;
import com.lorrimex.ui.activity.ChatInfoGroupActivity;
import com.lorrimex.ui.activity.HomeTabActivity;
import com.lorrimex.ui.activity.NewGroupActivity;
import com.lorrimex.utility.AppUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** Issue 11: new group, group info (rename, members, leave, mute). */
@RunWith(RobolectricTestRunner.class)
public class GroupFlowTest {

    private final AppFlow flow = new AppFlow();
    private long me;
    private HomeTabActivity home;
    private PeerClient ann;
    private PeerClient bob;

    @Before
    public void setUp() {
        me = AppSession.signIn(TestServer.newPhone());
        ADUser user = UserSession.getInstance().currentUser();
        user.setName("Cal Reed");
        UserRepository.insertOrUpdate(app(), user);
        // These flags are set before launch; the cast below expects launch to land on Home.
        for (String flag : new String[]{"Introduction", "phoneNumberVerified", "profileCreated"}) {
            AppUtils.saveToSharedPrefs(app(), flag, "true");
        }
        ann = friend("Ann Gray").connect();
        bob = friend("Bob Hill").connect();
        home = (HomeTabActivity) flow.launch();
        AppSession.connect();
    }

    @After
    public void tearDown() {
        ann.close();
        bob.close();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Registers a peer, sets its name on the server and stores it locally as a friend; the caller
     * connects it when frames are needed.
     */
    private static PeerClient friend(String name) {
        PeerClient peer = PeerClient.register(TestServer.newPhone());
        peer.post("/user/setName", "name", name, "phoneNo", peer.phone);
        AppSession.storeFriend(peer, name);
        return peer;
    }

    /**
     * Searches only the rows currently laid out; the adapter position is the first visible
     * position plus the child index, and no match fails listing the visible texts.
     */
    private static void clickRow(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (HomeFlowTest.texts(list.getChildAt(i)).contains(text)) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("no row shows " + text + " in " + HomeFlowTest.texts(list));
    }

    /** Waits for a message frame to the peer that carries the thread name. */
    private static void awaitName(PeerClient peer, String name) throws Exception {
        // Skips frames carrying another name; each wait is up to 10 s and the loop gives up once
        // 10 s have passed overall.
        long end = System.currentTimeMillis() + 10000;
        while (!name.equals(peer.await(0, 10000).getString("name"))) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no frame named " + name);
        }
    }

    /** Creates the group with Ann and Bob on the new-group screen; returns it once the server has it. */
    private ADThread createGroup(final String name) throws Exception {
        // Tab 1 first, so the FAB press opens the new-group screen that the assertion below
        // expects.
        home.goToTab(1);
        TestServer.idle();
        home.findViewById(R.id.home_fab).performClick();
        Activity screen = flow.follow();
        assertTrue(screen instanceof NewGroupActivity);
        ((EditText) screen.findViewById(R.id.new_group_name)).setText(name);
        ListView contacts = (ListView) screen.findViewById(R.id.new_group_contact_listview);
        TestServer.idle();
        clickRow(contacts, "Ann Gray");
        clickRow(contacts, "Bob Hill");
        // The toolbar's right button confirms the group.
        screen.findViewById(R.id.new_group_toolbar).findViewById(R.id.action_bar_button_right).performClick();
        final ADThread[] group = new ADThread[1];
        // The local thread exists before the server answers; only one with a positive server id
        // counts as created, and the last such match wins.
        TestServer.await("group on the server", 10000, () -> {
            for (ADThread t : ThreadHelper.getAllGroupThreads(app())) {
                if (name.equals(t.getName()) && t.getThreadID() != null && t.getThreadID() > 0) group[0] = t;
            }
            return group[0] != null;
        });
        // Also consumes those frames from each peer, so a later awaitName reads only newer frames.
        awaitName(ann, name);
        awaitName(bob, name);
        return group[0];
    }

    private ChatInfoGroupActivity openInfo(ADThread group) {
        // The info screen finds its thread from the temp id extra.
        Intent intent = new Intent(flow.current(), ChatInfoGroupActivity.class);
        intent.putExtra("threadTempId", group.getTempId());
        return (ChatInfoGroupActivity) flow.start(intent);
    }

    @Test
    public void createdGroupReachesEachMemberWithItsName() throws Exception {
        createGroup("Hikers");
        // Confirming is expected to close the new-group screen and bring Home back.
        assertTrue(flow.follow() == home);
        assertTrue(HomeFlowTest.texts(home.findViewById(R.id.fragment_groups_grid_view)).contains("Hikers"));
    }

    @Test
    public void renameReachesTheMembers() throws Exception {
        ChatInfoGroupActivity info = openInfo(createGroup("Cooks"));
        ((EditText) info.findViewById(R.id.chat_info_group_name)).setText("Bakers");
        info.findViewById(R.id.chat_info_group_toolbar).findViewById(R.id.action_bar_button_right).performClick();
        awaitName(ann, "Bakers");
        awaitName(bob, "Bakers");
    }

    @Test
    public void memberAddedLaterGetsTheNextMessage() throws Exception {
        // Connected now but not picked in createGroup, so it joins only through the add-member
        // screen.
        PeerClient cy = friend("Cy Lane").connect();
        ADThread group = createGroup("Runners");
        ChatInfoGroupActivity info = openInfo(group);
        RecyclerView members = (RecyclerView) info.findViewById(R.id.chat_info_group_members_recyclerview);
        TestServer.idle();
        // The first row of the member list opens the add-member screen, per the check below.
        members.getChildAt(0).performClick();
        Activity add = flow.follow();
        assertTrue(add instanceof AddMemberActivity);
        TestServer.idle();
        clickRow((ListView) add.findViewById(R.id.add_member_contact_listview), "Cy Lane");
        add.findViewById(R.id.add_member_toolbar).findViewById(R.id.action_bar_button_right).performClick();
        flow.follow();
        Map<String, Object> text = new HashMap<String, Object>();
        text.put("type", 0);
        text.put("text", "welcome");
        // The thread is read again by temp id so the send uses the stored membership that now
        // includes the new member.
        ChatApiManager.getInstance().sendMessage(text, ThreadHelper.getThreadForTempId(app(), group.getTempId()), null);
        // The new member's next frame is expected to carry the text.
        JSONObject frame = cy.await(0, 10000);
        assertEquals("welcome", PeerClient.body(frame).getString("text"));
        cy.close();
    }

    @Test
    public void leavingRemovesTheThread() throws Exception {
        ADThread group = createGroup("Readers");
        ChatInfoGroupActivity info = openInfo(group);
        info.findViewById(R.id.chat_info_group_leave_conversation_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(flow.follow() instanceof HomeTabActivity);
        assertNull(ThreadHelper.getThreadForTempId(app(), group.getTempId()));
    }

    @Test
    public void muteIsSentToTheServerAndKept() throws Exception {
        ADThread group = createGroup("Singers");
        ChatInfoGroupActivity info = openInfo(group);
        ((SwitchCompat) info.findViewById(R.id.chat_info_group_notification_switch)).setChecked(false);
        TestServer.await("mute stored", 10000,
                () -> ThreadHelper.getThreadForTempId(app(), group.getTempId()).getIsSilent());
        info.finish();
        // A fresh info screen must show the saved state.
        assertFalse("reopened, the switch shows notifications off",
                ((SwitchCompat) openInfo(group).findViewById(R.id.chat_info_group_notification_switch)).isChecked());
        // Takes the app offline so the next message is queued rather than delivered by socket; a
        // muted thread must then produce no push.
        AppSession.reset();
        TestServer.await("app offline", 10000, () -> !TestServer.get().isOnline(me));
        ann.sendMessage(me, group.getThreadID(), HomeFlowTest.text("quiet"));
        TestServer.await("queued for the app", 10000, () -> !TestServer.get().queuedFor(me).isEmpty());
        assertTrue(TestServer.get().pushesFor(me).isEmpty());
    }
}
