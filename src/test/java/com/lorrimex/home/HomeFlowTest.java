/*
 * Drives the home screen end to end under Robolectric against a test server. Each test signs in a
 * fresh user in setUp and marks the start screens as done, so that AppFlow's launch lands on
 * HomeTabActivity; launch then connects the session once the activity exists. Peers are registered
 * on the server through PeerClient with unique numbers, and some are stored locally as friends
 * before launch. Screens are checked through texts, shows and clickRow, which walk only shown
 * TextViews, while TestServer.await polls for conditions that depend on network replies. A fake
 * contacts provider under the contacts authority supplies the address book for the sync test.
 */
package com.lorrimex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrimex.R;
import com.lorrimex.dataaccess.ThreadHelper;
import com.lorrimex.dataaccess.ThreadUserRepository;
import com.lorrimex.dataaccess.UserRepository;
import com.lorrimex.db.ADUser;
import com.lorrimex.helper.UserSession;
import com.lorrimex.service.ContactIntentService;
import com.lorrimex.start.AppFlow;
import com.lorrimex.testing.AppSession;
import com.lorrimex.testing.PeerClient;
import com.lorrimex.testing.TestServer;
import com.lorrimex.ui.activity.BlockedContactsActivity;
import com.lorrimex.ui.activity.FullProfileUserActivity;
import com.lorrimex.ui.activity.HomeTabActivity;
import com.lorrimex.utility.AppUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 8: the home tabs, contact sync, explore search, friend requests, profiles, recent chats. */
@RunWith(RobolectricTestRunner.class)
public class HomeFlowTest {

    /**
     * One AppFlow per test instance; it holds the activity stack that launch, follow and the
     * profile taps move through.
     */
    private final AppFlow flow = new AppFlow();
    /**
     * Id returned by signIn, used as the target of the peers' friend requests and messages.
     */
    private long me;
    private HomeTabActivity home;

    /** The device's address book: one contact, set by the test. */
    public static class DeviceContacts extends ContentProvider {
        /**
         * Static so the provider instance that Robolectric creates sees what a test sets; name may
         * be left over from an earlier test, but it only matters while number is set.
         */
        static String name;
        static String number;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Ignores the uri, projection, selection and sort: every query gets these three
            // columns, with one row (HAS_PHONE_NUMBER 1) only while number is non-null, otherwise
            // an empty cursor.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.CommonDataKinds.Phone.NUMBER});
            if (number != null) cursor.addRow(new Object[]{name, 1, number});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        me = AppSession.signIn(TestServer.newPhone());
        ADUser user = UserSession.getInstance().currentUser();
        user.setName("Ann Lee");
        // Stores the named current user locally, so the repository holds it before any screen
        // reads it.
        UserRepository.insertOrUpdate(app(), user);
        // With these three flags set to "true", launch skips the introduction, registration and
        // profile screens; without them the cast in launch fails.
        for (String flag : new String[]{"Introduction", "phoneNumberVerified", "profileCreated"}) {
            AppUtils.saveToSharedPrefs(app(), flag, "true");
        }
        // Reset because the static field outlives a test, and only the sync test wants a contact
        // on the device.
        DeviceContacts.number = null;
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
    }

    private void launch() {
        // The cast throws ClassCastException if the launcher flow ends on any screen other than
        // HomeTabActivity.
        home = (HomeTabActivity) flow.launch();
        // Connects only after the home activity has been created by launch.
        AppSession.connect();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Seeded with nanoTime so numbers differ between runs that hit the same server.
     */
    private static final java.util.concurrent.atomic.AtomicLong numbers = new java.util.concurrent.atomic.AtomicLong(System.nanoTime());

    /** A peer on the server with a name and a valid US number. */
    private static PeerClient peer(String name) {
        // Keeps the subscriber part within 2000000 to 8999999; for example a counter whose
        // remainder mod 7000000 is 123 gives "14152000123".
        PeerClient peer = PeerClient.register("1415" + (2000000 + numbers.incrementAndGet() % 7000000));
        // Sets the peer's display name on the server, so searches and synced contacts can find it
        // by that name.
        peer.post("/user/setName", "name", name, "phoneNo", peer.phone);
        return peer;
    }

    private static ADUser friend(PeerClient peer, String name) {
        // Delegates to AppSession.storeFriend; callers use it only for its effect, not its result.
        return AppSession.storeFriend(peer, name);
    }

    /** Texts of the shown TextViews under the view (laid out or not on screen). */
    static java.util.List<String> texts(View view) {
        java.util.List<String> texts = new java.util.ArrayList<String>();
        // A null view yields an empty list, so shows on a row that is not laid out yet returns
        // false instead of throwing, which lets await keep polling.
        if (view == null || !view.isShown()) return texts;
        // TextViews with empty text add nothing; texts are collected depth first in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private static boolean shows(View view, String text) {
        for (String t : texts(view)) {
            // Substring match, so "Cy Vance" also matches a longer line that contains it.
            if (t.contains(text)) return true;
        }
        return false;
    }

    /** Clicks the first shown row of the list that shows the text. */
    private static void clickRow(ListView list, String text) {
        // Searches only the laid-out child rows, so a matching row scrolled off screen is not
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                // Child indexes count from the first visible row: with first visible position 3
                // and i = 1, the adapter position is 4.
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("no row shows " + text + " in " + texts(list));
    }

    /** Inner body of a text message as the app sends one. */
    static JSONObject text(String text) throws Exception {
        // Type 0 with the current local time in whole seconds; the receive-order test relies on
        // these dates.
        return new JSONObject().put("type", 0).put("text", text).put("date",
                new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date()));
    }

    @Test
    public void homeShowsTheFourTabs() {
        launch();
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        for (String title : new String[]{"Chats", "Groups", "Contacts", "Alerts"}) {
            assertTrue(title, shows(tabs, title));
        }
        // Besides the four tabs, the toolbar menu must carry both the call and the settings items.
        android.view.Menu menu = ((android.support.v7.widget.Toolbar) home.findViewById(R.id.home_toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.action_call) != null && menu.findItem(R.id.action_settings) != null);
    }

    @Test
    public void syncedContactOnTheServerBecomesAFriend() {
        // The nanoTime suffix makes the server name unique, so a peer left by an earlier run can't
        // satisfy the check.
        String name = "Sync" + System.nanoTime();
        PeerClient peer = peer(name + " Lee");
        DeviceContacts.name = "Bobby";
        // The device lists the peer's number with a leading "+", while the repository is later
        // queried with the bare digits.
        DeviceContacts.number = "+" + peer.phone;
        launch();
        Intent started;
        // Drains started services; the empty loop body discards every intent whose component is
        // not ContactIntentService.
        while ((started = shadowOf(app()).getNextStartedService()) != null
                && !ContactIntentService.class.getName().equals(started.getComponent().getClassName())) {
        }
        // Runs the service's handleIntent synchronously on the test thread, so the sync happens
        // before the list is checked.
        Robolectric.buildIntentService(ContactIntentService.class, started).create().handleIntent();
        // Index 2 is the Contacts tab, in the order checked by homeShowsTheFourTabs.
        home.goToTab(2);
        final ListView friends = (ListView) home.findViewById(R.id.contacts_friends_users);
        TestServer.await("synced friend listed", 10000, () -> {
            ADUser user = UserRepository.getUserForPhoneNo(app(), Long.valueOf(peer.phone));
            // Passes with whichever name the repository holds (the server's name or the device's
            // "Bobby"), but only when the stored user id matches the peer's server id and that
            // name is shown in the friends list.
            return user != null && user.getUserId() == peer.userId && shows(friends, user.getName());
        });
    }

    @Test
    public void friendWithAnEmptyNameIsListed() {
        // Stores a friend whose local name is the empty string.
        friend(peer("Nameless Lee"), "");
        launch();
        home.goToTab(2);
        ListView friends = (ListView) home.findViewById(R.id.contacts_friends_users);
        // Data rows are the adapter count minus header and footer views; this must equal every
        // user the repository returns, so a user with an empty name can't be left out of the list.
        assertEquals(UserRepository.getAllUsers(app()).size(),
                friends.getCount() - friends.getHeaderViewsCount() - friends.getFooterViewsCount());
    }

    @Test
    public void searchListsTheServersMatches() {
        String name = "Zed" + System.nanoTime();
        peer(name + " Stone");
        launch();
        home.goToTab(2);
        // Switches the Contacts tab to the explore list, whose header holds the search field.
        home.findViewById(R.id.action_bar_explore_button).performClick();
        final ListView explore = (ListView) home.findViewById(R.id.contacts_explore_users);
        // Lets pending work finish before typing, so the query reaches the server after the list
        // is set up.
        TestServer.idle();
        ((EditText) explore.findViewById(R.id.header_edittext)).setText(name);
        TestServer.await("search result", 10000, () -> shows(explore, name + " Stone"));
    }

    @Test
    public void acceptedFriendRequestMakesBothFriends() throws Exception {
        // Connected so the peer can send the request frame and receive the reply.
        PeerClient peer = peer("Cy Vance").connect();
        launch();
        // A type 400 frame addressed to the signed-in user; the acceptance is expected back as
        // type 401.
        peer.send(new JSONObject().put("type", 400).put("userId", me));
        final ListView alerts = (ListView) home.findViewById(R.id.alerts_listview);
        // Index 3 is the Alerts tab.
        home.goToTab(3);
        TestServer.await("request in alerts", 10000, () -> shows(alerts, "Cy Vance"));
        clickRow(alerts, "Cy Vance");
        // follow opens the activity the row click started.
        Activity profile = flow.follow();
        assertTrue(profile instanceof FullProfileUserActivity);
        profile.findViewById(R.id.full_profile_accept_request_layout).performClick();
        // Blocks until the peer gets a type 401 frame or 10 seconds pass.
        peer.await(401, 10000);
        // Acceptance must also mark the peer as a friend in the local repository.
        assertTrue(UserRepository.getUserForId(app(), peer.userId).getFriend());
        peer.close();
    }

    @Test
    public void blockedFriendShowsInTheBlockedList() {
        PeerClient peer = peer("Dee Ray");
        friend(peer, "Dee Ray");
        launch();
        home.goToTab(2);
        ListView friends = (ListView) home.findViewById(R.id.contacts_friends_users);
        // Lets the list adapter fill and lay out rows before clickRow looks at its children.
        TestServer.idle();
        clickRow(friends, "Dee Ray");
        Activity profile = flow.follow();
        profile.findViewById(R.id.full_profile_block_layout).performClick();
        // After blocking, the label on the same profile screen flips to "Unblock".
        assertEquals("Unblock", ((TextView) profile.findViewById(R.id.full_profile_block_text)).getText().toString());
        profile.onBackPressed();
        // Back finishes the profile; follow finds no new activity, so its cleanup returns to the
        // home screen under it.
        flow.follow();
        home.findViewById(R.id.blocked_contacts_layout).performClick();
        // Tapping the blocked-contacts entry on home must open BlockedContactsActivity listing the
        // peer.
        Activity blocked = flow.follow();
        assertTrue(blocked instanceof BlockedContactsActivity);
        assertTrue(shows(blocked.findViewById(R.id.blocked_contacts_listview), "Dee Ray"));
    }

    @Test
    public void chatStartedFromAProfileOpensOnHome() {
        PeerClient peer = peer("Gus Pike");
        friend(peer, "Gus Pike");
        launch();
        // Opens the peer's profile directly from home instead of through a list row.
        AppUtils.showProfile(home, peer.userId, "Gus Pike", Long.valueOf(peer.phone), "bolo_user");
        Activity profile = flow.follow();
        profile.findViewById(R.id.full_profile_start_chat_layout).performClick();
        // follow runs on each poll, so the flow moves back to home when the profile finishes; the
        // check holds only once home is current and the ChatFragment is attached.
        TestServer.await("chat opened on home", 10000, () -> flow.follow() == home
                && home.getSupportFragmentManager().findFragmentByTag("ChatFragment") != null);
        long tempId = home.getSupportFragmentManager().findFragmentByTag("ChatFragment").getArguments().getLong("threadTempId");
        // Resolves the fragment's threadTempId argument to the stored thread and takes its first
        // member, which must be the peer.
        ADUser member = ThreadUserRepository.getUsers(app(), ThreadHelper.getThreadForTempId(app(), tempId)).get(0);
        assertEquals(peer.userId, (long) member.getUserId());
    }

    @Test
    public void receivedMessageMovesItsThreadToTheTop() throws Exception {
        PeerClient first = peer("Eve Ash").connect();
        PeerClient second = peer("Fay Oak").connect();
        friend(first, "Eve Ash");
        friend(second, "Fay Oak");
        launch();
        final ListView recent = (ListView) home.findViewById(R.id.recent_chat_listview);
        first.sendMessage(me, 0, text("one"));
        // The child at index 1 is the row treated as the top thread; it may be null until rows
        // exist, which texts handles.
        TestServer.await("first thread", 10000, () -> shows(recent.getChildAt(1), "Eve Ash"));
        Thread.sleep(1100); // message dates have whole seconds
        second.sendMessage(me, 0, text("two"));
        TestServer.await("second on top", 10000, () -> shows(recent.getChildAt(1), "Fay Oak"));
        // A third message from the first peer must move its thread back above the second.
        first.sendMessage(me, 0, text("three"));
        TestServer.await("first back on top", 10000, () -> shows(recent.getChildAt(1), "Eve Ash"));
        first.close();
        second.close();
    }
}
