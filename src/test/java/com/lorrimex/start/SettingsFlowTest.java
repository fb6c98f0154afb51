/*
 * Tests the settings and account tasks of the app under Robolectric against the in-process test
 * server: changing the phone number, editing the profile name, inviting contacts, listing blocked
 * users and sharing the app. setUp signs a fresh number in through AppSession, names the user,
 * sets three prefs flags and launches to Home. Each test then clicks views and follows, through
 * AppFlow, the activity each click opens. Results are checked on the server through TestServer's
 * records or a PeerClient acting as a second user, and locally through UserSession, shared prefs
 * and UserRepository.
 */
package com.lorrimex.start;

import static com.lorrimex.start.RegistrationFlowTest.app;
import static com.lorrimex.start.RegistrationFlowTest.codeScreenShown;
import static com.lorrimex.start.RegistrationFlowTest.newMobile;
import static com.lorrimex.start.RegistrationFlowTest.smsCode;
import static com.lorrimex.start.RegistrationFlowTest.typeCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrimex.R;
import com.lorrimex.dataaccess.UserRepository;
import com.lorrimex.db.ADUser;
import com.lorrimex.helper.UserSession;
import com.lorrimex.testing.AppSession;
import com.lorrimex.testing.PeerClient;
import com.lorrimex.testing.TestServer;
import com.lorrimex.ui.activity.BlockedContactsActivity;
import com.lorrimex.ui.activity.ChangeNumberActivity;
import com.lorrimex.ui.activity.HomeTabActivity;
import com.lorrimex.ui.activity.InviteActivity;
import com.lorrimex.ui.activity.ProfileActivity;
import com.lorrimex.ui.activity.SettingsActivity;
import com.lorrimex.utility.AppUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 12: settings and account jobs, from Home. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFlowTest {

    /**
     * A new AppFlow per test instance, so every test starts from the launch done in setUp.
     */
    private final AppFlow flow = new AppFlow();
    /**
     * The signed-in user's number as E.164 digits, and below it the id the server gave at sign-in;
     * the tests compare against both.
     */
    private String phone;
    private long userId;

    /** A registered user with a profile, on Home. */
    @Before
    public void setUp() {
        // The server lives for the whole JVM, so each test takes a number no other call has
        // returned, to keep registrations apart.
        phone = TestServer.newPhone();
        userId = AppSession.signIn(phone);
        ADUser me = UserSession.getInstance().currentUser();
        // Gives Settings and other users a name to show and change; the name test expects this one
        // to be replaced.
        me.setName("Ann Lee");
        UserRepository.insertOrUpdate(app(), me);
        for (String flag : new String[]{"Introduction", "phoneNumberVerified", "profileCreated"}) {
            AppUtils.saveToSharedPrefs(app(), flag, "true");
        }
        // With these flags stored as "true", launch is expected to land on Home, which every test
        // starts from.
        assertTrue(flow.launch() instanceof HomeTabActivity);
    }

    /**
     * Opens Settings from the Home toolbar's menu and fails unless the activity followed is
     * SettingsActivity.
     */
    private Activity openSettings() {
        Activity home = flow.current();
        Menu menu = ((Toolbar) home.findViewById(R.id.home_toolbar)).getMenu();
        // Under Robolectric the action bar leaves the toolbar menu empty; fill it as a device does.
        if (menu.size() == 0) home.getWindow().getCallback().onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        menu.performIdentifierAction(R.id.action_settings, 0);
        Activity settings = flow.follow();
        assertTrue(settings instanceof SettingsActivity);
        return settings;
    }

    /**
     * Syncs the single number digits as friend and returns the name the server reports for it,
     * null when the answer has no entry for digits, or an empty string when the entry has no name.
     */
    private String nameSeenBy(PeerClient friend, String digits) throws Exception {
        JSONObject contacts = friend.post("/contacts/sync", "contacts[]", digits).getJSONObject("contacts");
        return contacts.has(digits) ? contacts.getJSONObject(digits).optString("name") : null;
    }

    @Test
    public void changedNumberIsStoredOnServerAndLocally() throws Exception {
        Activity settings = openSettings();
        TextView shownNumber = (TextView) settings.findViewById(R.id.settings_profile_phone_number);
        String oldShown = shownNumber.getText().toString();
        settings.findViewById(R.id.settings_change_phone_number_layout).performClick();
        final Activity screen = flow.follow();
        assertTrue(screen instanceof ChangeNumberActivity);
        EditText number = (EditText) screen.findViewById(R.id.phonenumber_edittext);

        // Asks to change to the number already held; the test expects no code screen and no SMS to
        // it.
        number.setText(phone);
        screen.findViewById(R.id.verify_button).performClick();
        TestServer.idle();
        assertTrue(!codeScreenShown(screen));
        assertTrue(TestServer.get().smsSentTo(phone).isEmpty());

        String newNumber = newMobile();
        // The number is kept with 91 in front, so the server, session, prefs and database checks
        // below all use this digits form.
        String digits = "91" + newNumber;
        number.setText(newNumber);
        screen.findViewById(R.id.verify_button).performClick();
        AppFlow.waitFor("code screen", () -> codeScreenShown(screen));
        typeCode(screen, smsCode(digits));
        // Polls until the flow is back on the same Settings instance, that is, until the change
        // screen has closed.
        AppFlow.waitFor("back in settings", () -> flow.follow() == settings);

        // The user id moves to the new number, and the old number maps to no user.
        assertEquals(Long.valueOf(userId), TestServer.get().userIdFor(digits));
        assertNull(TestServer.get().userIdFor(phone));
        assertEquals(Long.valueOf(digits), UserSession.getInstance().getPhoneNo());
        assertEquals(Long.valueOf(digits), AppUtils.getLongFromSharedPrefs(app(), "phoneNo"));
        assertEquals(Long.valueOf(digits), UserRepository.getUserForId(app(), userId).getPhoneNo());
        // The Settings view itself must show a different number, not only the stored value.
        assertTrue(!shownNumber.getText().toString().equals(oldShown));
    }

    @Test
    public void editedNameIsSeenByAFriend() throws Exception {
        // Registered before the edit so that the server can be asked, as another user, which name
        // it now holds.
        PeerClient friend = PeerClient.register(TestServer.newPhone());
        Activity settings = openSettings();
        settings.findViewById(R.id.settings_edit_profile_layout).performClick();
        final Activity profile = flow.follow();
        assertTrue(profile instanceof ProfileActivity);

        ((EditText) profile.findViewById(R.id.profile_name)).setText("Ann Marie");
        profile.findViewById(R.id.profile_done_button).performClick();
        AppFlow.waitFor("back in settings", () -> flow.follow() == settings);

        assertEquals("Ann Marie", ((TextView) settings.findViewById(R.id.settings_profile_name)).getText().toString());
        // Read back through the server, which shows the edit left the device.
        assertEquals("Ann Marie", nameSeenBy(friend, phone));
    }

    @Test
    public void inviteSendsTheSelectedNumbers() {
        String[] numbers = {TestServer.newPhone(), TestServer.newPhone()};
        for (int i = 0; i < numbers.length; i++) {
            ADUser contact = new ADUser();
            // Stored with userId 0 and not as friends, as contacts that can be invited.
            contact.setUserId(0L);
            contact.setPhoneNo(Long.valueOf(numbers[i]));
            contact.setName("Contact " + i);
            contact.setIsBlocked(false);
            contact.setFriend(false);
            UserRepository.insertOrUpdate(app(), contact);
        }
        Activity invite = flow.start(new Intent(flow.current(), InviteActivity.class));
        ListView list = (ListView) invite.findViewById(R.id.invite_contact_listview);

        // Clears every selection first, so only the row clicked next is selected.
        invite.findViewById(R.id.invite_unselect_all_button).performClick();
        TestServer.idle();
        // Only numbers[1] is expected to get an SMS, so row 2 must be that contact's row;
        // getChildAt(2) needs at least three rows laid out.
        list.performItemClick(list.getChildAt(2), 2, 0);
        ((Toolbar) invite.findViewById(R.id.invite_toolbar)).findViewById(R.id.action_bar_button_right).performClick();
        // Waits up to 10 s for the server to record an SMS to the selected number.
        TestServer.await("invite sent", 10000, () -> !TestServer.get().smsSentTo(numbers[1]).isEmpty());

        assertTrue(invite.isFinishing());
        // The unselected contact got none.
        assertTrue(TestServer.get().smsSentTo(numbers[0]).isEmpty());
    }

    @Test
    public void blockedUserIsListed() {
        // A registered peer gives the blocked row a real id and number; it is stored locally as a
        // blocked friend.
        PeerClient bob = PeerClient.register(TestServer.newPhone());
        ADUser blocked = new ADUser();
        blocked.setUserId(bob.userId);
        blocked.setPhoneNo(Long.valueOf(bob.phone));
        blocked.setName("Bob Stone");
        blocked.setIsBlocked(true);
        blocked.setFriend(true);
        UserRepository.insertOrUpdate(app(), blocked);

        HomeTabActivity home = (HomeTabActivity) flow.current();
        // Tab 2 holds the blocked contacts and share rows; idle runs the work the tab switch
        // posted before the click.
        home.goToTab(2);
        TestServer.idle();
        home.findViewById(R.id.blocked_contacts_layout).performClick();
        Activity screen = flow.follow();
        assertTrue(screen instanceof BlockedContactsActivity);

        ListView list = (ListView) screen.findViewById(R.id.blocked_contacts_listview);
        // Exactly one blocked contact is listed.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(AppFlow.visibleTexts(list).contains("Bob Stone"));
    }

    @Test
    public void shareRowSharesTheApp() {
        HomeTabActivity home = (HomeTabActivity) flow.current();
        home.goToTab(2);
        TestServer.idle();
        home.findViewById(R.id.share_layout).performClick();

        // Robolectric records started intents instead of showing them; the share click's chooser
        // is the next one.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual ACTION_SEND intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).length() > 0);
    }
}
