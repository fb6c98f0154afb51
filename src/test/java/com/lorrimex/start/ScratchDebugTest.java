package com.lorrimex.start;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.lorrimex.R;
import com.lorrimex.dataaccess.UserRepository;
import com.lorrimex.db.ADUser;
import com.lorrimex.helper.UserSession;
import com.lorrimex.testing.AppSession;
import com.lorrimex.testing.TestServer;
import com.lorrimex.utility.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.lorrimex.start.RegistrationFlowTest.app;

@RunWith(RobolectricTestRunner.class)
public class ScratchDebugTest {
    @Test
    public void menu() {
        AppFlow flow = new AppFlow();
        AppSession.signIn(TestServer.newPhone());
        ADUser me = UserSession.getInstance().currentUser();
        me.setName("Ann Lee");
        UserRepository.insertOrUpdate(app(), me);
        for (String flag : new String[]{"Introduction", "phoneNumberVerified", "profileCreated"}) {
            AppUtils.saveToSharedPrefs(app(), flag, "true");
        }
        Activity home = flow.launch();
        System.out.println("DBG current " + home);
        Toolbar toolbar = (Toolbar) home.findViewById(R.id.home_toolbar);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        System.out.println("DBG ab " + ((android.support.v7.app.AppCompatActivity) home).getSupportActionBar() + " attached " + toolbar.isAttachedToWindow() + " finishing " + home.isFinishing());
        home.invalidateOptionsMenu();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        Menu menu = toolbar.getMenu();
        System.out.println("DBG menu size " + menu.size() + " item " + menu.findItem(R.id.action_settings));
        boolean r = menu.performIdentifierAction(R.id.action_settings, 0);
        System.out.println("DBG performed " + r);
        System.out.println("DBG after " + flow.follow());
    }
}
