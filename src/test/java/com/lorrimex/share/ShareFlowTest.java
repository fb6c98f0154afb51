/*
 * Checks that content handed to the app in an ACTION_SEND intent goes out as a message to the
 * member of the chosen thread. setUp signs in, marks the start screens done, connects, and has a
 * connected peer send one message, so exactly one thread is stored. shareToThread starts the share
 * intent through AppFlow, waits for that one thread in the share list and taps it. fromApp then
 * reads the peer's frames until one comes from the signed-in user, and tearDown closes the peer
 * and resets the session.
 */
package com.lorrimex.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.lorrimex.Networking.ChatApiManager;
import com.lorrimex.R;
import com.lorrimex.dataaccess.ThreadHelper;
import com.lorrimex.dataaccess.UserRepository;
import com.lorrimex.db.ADUser;
import com.lorrimex.helper.UserSession;
import com.lorrimex.start.AppFlow;
import com.lorrimex.testing.AppSession;
import com.lorrimex.testing.PeerClient;
import com.lorrimex.testing.TestServer;
import com.lorrimex.ui.activity.HomeTabActivity;
import com.lorrimex.ui.activity.ShareTabActivity;
import com.lorrimex.ui.chat.ShareFragment;
import com.lorrimex.utility.AppUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

/** Issue 14: content shared into the app from another app reaches the user of the chosen thread. */
@RunWith(RobolectricTestRunner.class)
public class ShareFlowTest {

    private final AppFlow flow = new AppFlow();
    private PeerClient bob;
    private long me;

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A signed-in user with a thread from Bob. */
    @Before
    public void setUp() throws Exception {
        me = AppSession.signIn(TestServer.newPhone());
        ADUser self = UserSession.getInstance().currentUser();
        self.setName("Ann Lee");
        UserRepository.insertOrUpdate(app(), self);
        for (String flag : new String[]{"Introduction", "phoneNumberVerified", "profileCreated"}) {
            AppUtils.saveToSharedPrefs(app(), flag, "true");
        }
        AppSession.connect();
        bob = PeerClient.register(TestServer.newPhone()).connect();
        // Formats the date with the app's own message formatter, so the stored thread's date
        // parses the way a real message's would.
        JSONObject body = new JSONObject().put("type", 0).put("text", "hi ann").put("autoDelete", 0)
                .put("date", ChatApiManager.getInstance().messageDateFormatter().format(new Date()));
        bob.sendMessage(me, 0, body);
        // Every share test relies on exactly one stored thread, since the share list is expected
        // to hold one row.
        TestServer.await("thread from bob stored", 10000, () -> ThreadHelper.getAllThreads(app()).size() == 1);
    }

    @After
    public void tearDown() {
        if (bob != null) bob.close();
        AppSession.reset();
    }

    /** The share screen gets the intent (from the launcher activity, or directly); the thread is tapped. */
    private void shareToThread(Intent send, Class<? extends Activity> receiver) {
        // Forces an explicit target; both callers must still end on ShareTabActivity, whether the
        // intent starts there or is passed on by HomeTabActivity.
        send.setClass(app(), receiver);
        Activity share = flow.start(send);
        assertTrue(share instanceof ShareTabActivity);
        ShareFragment tab = null;
        for (Fragment f : ((ShareTabActivity) share).getSupportFragmentManager().getFragments()) {
            // Keeps the last ShareFragment the fragment manager reports.
            if (f instanceof ShareFragment) tab = (ShareFragment) f;
        }
        ListView threads = (ListView) tab.getView().findViewById(R.id.share_listview);
        // Waits until the adapter exists and lists the single thread from setUp.
        TestServer.await("threads listed", 10000, () -> threads.getAdapter() != null && threads.getAdapter().getCount() == 1);
        // Taps row 0 with position 0 and id 0.
        threads.performItemClick(threads.getChildAt(0), 0, 0);
        TestServer.idle();
    }

    /** The next message frame from the app (Bob's own echo is skipped). */
    private JSONObject fromApp() {
        while (true) {
            // Waits for the next type 0 frame; frames from other senders, such as the peer's own
            // echo, are skipped.
            JSONObject frame = bob.await(0, 10000);
            if (frame.optLong("from") == me) return PeerClient.body(frame);
        }
    }

    @Test
    public void sharedTextReachesTheThreadsUser() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "look at this");
        shareToThread(send, HomeTabActivity.class);
        assertEquals("look at this", fromApp().optString("text"));
    }

    @Test
    public void sharedImageReachesTheThreadsUser() throws Exception {
        // A 40 by 30 PNG written to the app's cache directory gives the share a real file behind
        // its file Uri.
        File picture = new File(app().getCacheDir(), "shared.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture));
        shareToThread(send, ShareTabActivity.class);
        JSONObject body = fromApp();
        // The sent body must be of type 1, carry a url, and that url must return a non-empty
        // download.
        assertEquals(1, body.getInt("type"));
        assertTrue("image downloadable", bob.download(body.getString("url")).length > 0);
    }
}
