/*
 * Pins utility-layer behavior under a plain Application: JSON map round trips, AesCrypto
 * encryption and rejection, phone formatting, shared-preference defaults, fitted thread names,
 * relative chat dates and foreground tracking across activities. Each test calls the static
 * helpers directly and compares with values computed in the test, with dates taken relative to the
 * current time.
 */
package com.lorrimex.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Rules of the utility layer that message exchange, call signalling and the lists rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilityRulesTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void jsonRoundTripKeepsNestedObjectsAndArrays() throws Exception {
        // A candidate map inside a list inside callInfo, next to a plain string and a null value,
        // covers each kind of nesting the round trip must keep.
        Map<String, Object> candidate = new HashMap<String, Object>();
        candidate.put("sdpMid", "audio");
        candidate.put("sdpMLineIndex", 0);
        Map<String, Object> callInfo = new HashMap<String, Object>();
        callInfo.put("candidates", new ArrayList<Object>(Arrays.asList(candidate, "x")));
        callInfo.put("none", null);
        Map<String, Object> event = new HashMap<String, Object>();
        event.put("callInfo", callInfo);
        event.put("toUserId", 42L);

        // The map goes to JSON, to text and back through a new JSONObject, so only what survives
        // serialization is compared.
        Map<String, Object> back = JsonUtil.toMap(new JSONObject(JsonUtil.toJSON(event).toString()));

        Map backInfo = (Map) back.get("callInfo");
        List candidates = (List) backInfo.get("candidates");
        assertEquals("audio", ((Map) candidates.get(0)).get("sdpMid"));
        // assertEquals on objects needs an Integer 0 here, so a small number must come back as
        // Integer, not Long or Double.
        assertEquals(0, ((Map) candidates.get(0)).get("sdpMLineIndex"));
        assertEquals("x", candidates.get(1));
        // A null value must come back as a present key mapped to null, not as a missing key.
        assertTrue(backInfo.containsKey("none"));
        assertNull(backInfo.get("none"));
        // 42 fits an int, so it may come back as Integer; reading through Number accepts either.
        assertEquals(42L, ((Number) back.get("toUserId")).longValue());
    }

    @Test
    public void aesRoundTripsAndRejectsWhatItDidNotEncrypt() {
        String body = "{\"type\":0,\"text\":\"héllo ✓\"}";
        String sealed = AesCrypto.encrypt(body);
        assertNotEquals(body, sealed);
        // Two encryptions of the same body must differ, so each call's output changes even for
        // equal input.
        assertNotEquals(sealed, AesCrypto.encrypt(body));
        assertEquals(body, AesCrypto.decrypt(sealed));

        // Text that is not Base64 must decrypt to null rather than throw.
        assertNull(AesCrypto.decrypt("plain text, not base64!"));
        assertNull(AesCrypto.decrypt("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA"));
        int middle = sealed.length() / 2;
        // One middle character always changes: 'A' becomes 'B' and anything else becomes 'A', so
        // decrypting the altered text must give null.
        String tampered = sealed.substring(0, middle) + (sealed.charAt(middle) == 'A' ? 'B' : 'A') + sealed.substring(middle + 1);
        assertNull(AesCrypto.decrypt(tampered));
    }

    @Test
    public void phoneNumbersAreShownInternationallyOrAsGiven() {
        // Digits starting with a country code get a plus sign and that country's grouping; text
        // that is not a number comes back unchanged.
        assertEquals("+1 415-555-2671", PhoneFormatter.formattedPhoneNumber("14155552671"));
        assertEquals("+91 98765 43210", PhoneFormatter.formattedPhoneNumber("919876543210"));
        assertEquals("abc", PhoneFormatter.formattedPhoneNumber("abc"));
    }

    @Test
    public void missingPreferencesReadAsEmptyAndZero() {
        Application app = RuntimeEnvironment.getApplication();
        // A key never saved reads as an empty string, and a missing long as 0.
        assertEquals("", AppUtils.getFromSharedPrefs(app, "Introduction"));
        assertEquals(Long.valueOf(0L), AppUtils.getLongFromSharedPrefs(app, "userId"));

        AppUtils.saveToSharedPrefs(app, "Introduction", "true");
        AppUtils.saveLongToSharedPrefs(app, "userId", 77L);
        assertEquals("true", AppUtils.getFromSharedPrefs(app, "Introduction"));
        assertEquals(Long.valueOf(77L), AppUtils.getLongFromSharedPrefs(app, "userId"));

        AppUtils.removeFromSharedPrefs(app, "Introduction");
        assertEquals("", AppUtils.getFromSharedPrefs(app, "Introduction"));
    }

    @Test
    public void newThreadNameKeepsWholeNamesThatFitAndCountsTheRest() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        String names = "Alice, Bob, Carol, Dave";
        // A width rounded up from the full string's measured width fits every name, so the names
        // come back unchanged.
        int wide = (int) Math.ceil(view.getPaint().measureText(names));
        assertEquals(names, AppUtils.getNewThreadName(wide, view, names));

        // Sized to fit "Alice, Bob +2" exactly: two whole names fit and the other two, Carol and
        // Dave, are counted as +2.
        int narrow = (int) Math.ceil(view.getPaint().measureText("Alice, Bob +2"));
        String fitted = AppUtils.getNewThreadName(narrow, view, names);
        assertEquals("Alice, Bob +2", fitted);
        assertTrue(view.getPaint().measureText(fitted) <= narrow);
    }

    @Test
    public void chatDatesReadAsTimeYesterdayWeekdayOrDate() {
        long now = System.currentTimeMillis();
        Date today = new Date(now);
        // A date from today reads as its time of day, the same text as the chat timestamp.
        assertEquals(AppUtils.getChatTimestamp(today), AppUtils.getChatDateString(today));
        assertEquals(new SimpleDateFormat("h:mm a", Locale.getDefault()).format(today), AppUtils.getChatTimestamp(today));
        assertEquals("Yesterday", AppUtils.getChatDateString(new Date(now - DAY)));
        Date threeDaysAgo = new Date(now - 3 * DAY);
        // Three days back reads as the weekday name and thirty days back as day/month/year, each
        // in the default locale.
        assertEquals(new SimpleDateFormat("EEEE", Locale.getDefault()).format(threeDaysAgo), AppUtils.getChatDateString(threeDaysAgo));
        Date old = new Date(now - 30 * DAY);
        assertEquals(new SimpleDateFormat("dd/MM/yy", Locale.getDefault()).format(old), AppUtils.getChatDateString(old));

        assertEquals("Today", AppUtils.changeDateRelativeFormat(null, today));
        assertEquals("Yesterday", AppUtils.changeDateRelativeFormat(null, new Date(now - DAY)));
        // Three hours is 3 × 60 × 60 = 10,800 seconds.
        assertEquals(10800L, AppUtils.calculateSecondsBetweenDates(new Date(now - 3 * 60 * 60 * 1000), today));
        assertEquals("Active now", AppUtils.getActiveDateString(today));
        assertEquals("Active 5 min ago", AppUtils.getActiveDateString(new Date(now - 5 * 60 * 1000)));
    }

    @Test
    public void movingBetweenActivitiesStaysForegroundUntilTheLastOneIsPaused() {
        ActivityLifecycleTracker tracker = ActivityLifecycleTracker.get(RuntimeEnvironment.getApplication());
        // A pause plus a second of looper time leaves the shared tracker in the background
        // whatever an earlier test did, before the listener is added.
        tracker.onActivityPaused(null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        final List<String> seen = new ArrayList<String>();
        ForegroundListener listener = new ForegroundListener() {
            @Override
            public void onBecameForeground() {
                seen.add("foreground");
            }

            @Override
            public void onBecameBackground() {
                seen.add("background");
            }
        };
        tracker.addListener(listener);

        // Resume, pause and resume within one tick count as a single move to the foreground, with
        // no background report in between.
        tracker.onActivityResumed(null);
        tracker.onActivityPaused(null);
        tracker.onActivityResumed(null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("foreground"), seen);

        // Only after the last pause and a second of idle time is background reported.
        tracker.onActivityPaused(null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("foreground", "background"), seen);
        // The tracker is shared, so the listener is removed to stop it recording after the test.
        tracker.removeListener(listener);
    }
}
