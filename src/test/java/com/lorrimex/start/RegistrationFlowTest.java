/*
 * Runs the first-launch path through AppFlow against the test server: introduction, number entry,
 * SMS or voice code, profile, then home. setUp resets the session so launch starts at the
 * introduction; tests skip ahead by setting flags in shared preferences first, since with
 * Introduction alone launch opens registration and adding phoneNumberVerified opens the profile.
 * Helpers make unique mobile numbers, read the code back from what the server recorded as sent,
 * and type it into the four code boxes, while AppFlow.waitFor idles the main looper as network
 * replies post back.
 */
package com.lorrimex.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.lorrimex.Networking.ServerSettings;
import com.lorrimex.R;
import com.lorrimex.dataaccess.UserRepository;
import com.lorrimex.db.ADUser;
import com.lorrimex.helper.UserSession;
import com.lorrimex.testing.AppSession;
import com.lorrimex.testing.TestServer;
import com.lorrimex.ui.activity.HomeTabActivity;
import com.lorrimex.ui.activity.IntroductionActivity;
import com.lorrimex.ui.activity.ProfileActivity;
import com.lorrimex.ui.activity.RegisterationActivity;
import com.lorrimex.utility.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Issue 7: first run from the launcher through the introduction, registration and profile. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationFlowTest {

    /**
     * Seeded from the clock modulo 10000000 so numbers vary between runs against the same server.
     */
    private static final AtomicLong numbers = new AtomicLong(System.currentTimeMillis() % 10000000L);

    private final AppFlow flow = new AppFlow();

    @Before
    public void setUp() {
        TestServer.get();
        AppSession.reset();
    }

    /** A valid Indian mobile number (the screen's default country when the SIM gives none), 10 digits. */
    static String newMobile() {
        // Pads the counter to 8 digits after "98": a counter of 42 gives "9800000042".
        return "98" + String.format("%08d", numbers.incrementAndGet() % 100000000L);
    }

    /** The 4-digit code in the last text the SMS stand-in sent to the number. */
    static String smsCode(String digits) {
        List<String> texts = TestServer.get().smsSentTo(digits);
        // Takes the last 4-digit run followed only by non-digits up to the end, so for "Your code
        // is 4821." it yields 4821.
        Matcher m = Pattern.compile("(\\d{4})\\D*$").matcher(texts.get(texts.size() - 1));
        assertTrue(m.find());
        return m.group(1);
    }

    static void typeCode(Activity screen, String code) {
        int[] boxes = {R.id.validation_code_edittex_1, R.id.validation_code_edittex_2,
                R.id.validation_code_edittex_3, R.id.validation_code_edittex_4};
        // The code needs at least four characters; digit i goes into box i.
        for (int i = 0; i < 4; i++) {
            ((EditText) screen.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static boolean codeScreenShown(Activity screen) {
        // Visibility of the validation layout is how the tests tell that a code was requested.
        return screen.findViewById(R.id.validation_main_layout).getVisibility() == View.VISIBLE;
    }

    @Test
    public void firstRunShowsIntroductionAndStartNowOpensRegistration() {
        Activity screen = flow.launch();
        assertTrue(screen instanceof IntroductionActivity);

        screen.findViewById(R.id.introduction_startnow).performClick();
        assertTrue(flow.follow() instanceof RegisterationActivity);
        // Tapping start now must also save the Introduction flag, so later launches skip that
        // screen.
        assertEquals("true", AppUtils.getFromSharedPrefs(screen, "Introduction"));
    }

    @Test
    public void numberVerifiedWithSmsCodeRegistersAndOpensProfile() throws Exception {
        // Setting only Introduction makes launch open registration.
        AppUtils.saveToSharedPrefs(app(), "Introduction", "true");
        final Activity screen = flow.launch();
        assertTrue(screen instanceof RegisterationActivity);
        String number = newMobile();
        // The server knows the number with the 91 prefix, a 12-digit string, so SMS lookups and
        // user id checks use these digits.
        final String digits = "91" + number;

        ((EditText) screen.findViewById(R.id.phonenumber_edittext)).setText(number);
        screen.findViewById(R.id.verify_button).performClick();
        AppFlow.waitFor("code screen", () -> codeScreenShown(screen));
        typeCode(screen, smsCode(digits));
        AppFlow.waitFor("profile", () -> flow.follow() instanceof ProfileActivity);

        Long userId = TestServer.get().userIdFor(digits);
        assertNotNull(userId);
        assertEquals(userId, UserSession.getInstance().getUserId());
        // The session stores the full prefixed digits as a number.
        assertEquals(Long.valueOf(digits), UserSession.getInstance().getPhoneNo());
        // the pending code is not kept once the number is registered
        assertEquals("", AppUtils.getFromSharedPrefs(screen, "phoneNumberValidation"));
    }

    @Test
    public void callMeAfterTheResendTimeGivesTheCodeThatRegisters() throws Exception {
        AppUtils.saveToSharedPrefs(app(), "Introduction", "true");
        final Activity screen = flow.launch();
        final String digits = "91" + newMobile();
        ((EditText) screen.findViewById(R.id.phonenumber_edittext)).setText(digits.substring(2));
        screen.findViewById(R.id.verify_button).performClick();
        AppFlow.waitFor("code screen", () -> codeScreenShown(screen));

        // Advances the main looper's clock by 121 seconds so delayed work posted within that span
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        View callMe = screen.findViewById(R.id.validation_call_me);
        assertEquals(View.VISIBLE, callMe.getVisibility());
        callMe.performClick();
        AppFlow.waitFor("voice call", () -> !TestServer.get().voiceCallsTo(digits).isEmpty());
        // Matches four single digits separated by commas, such as "4,8,2,1", which are joined into
        // "4821".
        Matcher spoken = Pattern.compile("(\\d),(\\d),(\\d),(\\d)").matcher(TestServer.get().voiceCallsTo(digits).get(0));
        assertTrue(spoken.find());
        final String code = spoken.group(1) + spoken.group(2) + spoken.group(3) + spoken.group(4);
        // Types only after call me is enabled again, so the typed code is read after the call
        // request has finished.
        AppFlow.waitFor("call me answered", () -> callMe.isEnabled());
        typeCode(screen, code);
        AppFlow.waitFor("profile", () -> flow.follow() instanceof ProfileActivity);

        assertEquals(UserSession.getInstance().getUserId(), TestServer.get().userIdFor(digits));
    }

    @Test
    public void emptyOrInvalidNumberIsRefused() {
        AppUtils.saveToSharedPrefs(app(), "Introduction", "true");
        Activity screen = flow.launch();
        EditText phone = (EditText) screen.findViewById(R.id.phonenumber_edittext);

        // Taps Verify first with an empty field, then with a 5-digit number.
        screen.findViewById(R.id.verify_button).performClick();
        phone.setText("12345");
        screen.findViewById(R.id.verify_button).performClick();
        TestServer.idle();

        assertTrue(!codeScreenShown(screen));
        // No SMS may reach the 91-prefixed form of the short input.
        assertTrue(TestServer.get().smsSentTo("9112345").isEmpty());
        // Verify must stay enabled after both refusals.
        assertTrue(screen.findViewById(R.id.verify_button).isEnabled());
    }

    @Test
    public void verifyWorksAgainAfterAFailedCodeRequest() throws Exception {
        AppUtils.saveToSharedPrefs(app(), "Introduction", "true");
        final Activity screen = flow.launch();
        final View verify = screen.findViewById(R.id.verify_button);
        ((EditText) screen.findViewById(R.id.phonenumber_edittext)).setText(newMobile());
        String server = ServerSettings.getServer();
        // Points the app at an unreachable address so the code request fails.
        ServerSettings.setServer("127.0.0.1:1:1");
        try {
            verify.performClick();
            // Verify is disabled while the request runs and must come back enabled once it fails.
            assertTrue(!verify.isEnabled());
            AppFlow.waitFor("Verify enabled after the failure", verify::isEnabled);
        } finally {
            // Restored in finally so the retry below and later tests reach the test server.
            ServerSettings.setServer(server);
        }
        // The retry against the real server must reach the code screen.
        verify.performClick();
        AppFlow.waitFor("code screen", () -> codeScreenShown(screen));
    }

    private Activity openProfileAsNewUser(String phone) {
        // Signs in but leaves profileCreated unset, so launch ends on the profile screen.
        AppSession.signIn(phone);
        AppUtils.saveToSharedPrefs(app(), "Introduction", "true");
        AppUtils.saveToSharedPrefs(app(), "phoneNumberVerified", "true");
        Activity screen = flow.launch();
        assertTrue(screen instanceof ProfileActivity);
        return screen;
    }

    @Test
    public void profileSavedWithNameOpensHomeWithUserStored() throws Exception {
        String phone = TestServer.newPhone();
        final Activity screen = openProfileAsNewUser(phone);
        long userId = UserSession.getInstance().getUserId();

        ((EditText) screen.findViewById(R.id.profile_name)).setText("Ann Lee");
        screen.findViewById(R.id.profile_done_button).performClick();
        AppFlow.waitFor("home", () -> flow.follow() instanceof HomeTabActivity);

        ADUser user = UserRepository.getUserForId(screen, userId);
        assertEquals("Ann Lee", user.getName());
        assertEquals("true", AppUtils.getFromSharedPrefs(screen, "profileCreated"));
        // The home screen must stay open rather than finish right after starting.
        assertTrue(!flow.current().isFinishing());
    }

    @Test
    public void emptyNameIsRefused() {
        Activity screen = openProfileAsNewUser(TestServer.newPhone());

        screen.findViewById(R.id.profile_done_button).performClick();

        // With an empty name no activity is started, so follow returns the same profile screen.
        assertTrue(flow.follow() == screen);
        assertTrue(!screen.isFinishing());
        assertEquals("", AppUtils.getFromSharedPrefs(screen, "profileCreated"));
    }
}
