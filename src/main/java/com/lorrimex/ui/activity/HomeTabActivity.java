/*
 * Hosts the main four-tab screen and decides on launch where the user goes. onCreate reads stored
 * preference flags and either opens the introduction, registration or profile screen and finishes,
 * or starts the contact and push-registration services. Tab views are built once in initViews and
 * later restyled by updateTabColor and the badge methods, which reach each tab's custom view
 * through reflection. Static pending fields let other screens ask, before this activity resumes,
 * for a chat to open or the pager to be restored, and onResume consumes them. EventBus events for
 * connectivity and call state recolor the status bar and banners, but only between onStart and
 * onStop.
 */
package com.lorrimex.ui.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrimex.R;
import com.lorrimex.Networking.ChatApiManager;
import com.lorrimex.call.CallManager;
import com.lorrimex.call.CallState;
import com.lorrimex.customview.CustomViewPager;
import com.lorrimex.dataaccess.UserRepository;
import com.lorrimex.db.ADUser;
import com.lorrimex.event.EmptyPayload;
import com.lorrimex.event.FlagValue;
import com.lorrimex.event.ThreadFlag;
import com.lorrimex.gcm.RegistrationIntentService;
import com.lorrimex.helper.GalleryLoader;
import com.lorrimex.helper.MessageNotification;
import com.lorrimex.helper.NetworkUtils;
import com.lorrimex.helper.QuickyAudioManager;
import com.lorrimex.helper.QuickyTextManager;
import com.lorrimex.helper.UserSession;
import com.lorrimex.service.ContactIntentService;
import com.lorrimex.ui.chat.ChatBottomFragment;
import com.lorrimex.ui.chat.ChatFragment;
import com.lorrimex.ui.chat.DemoFragment;
import com.lorrimex.ui.chat.NewChatFragment;
import com.lorrimex.ui.tab.TabPagerAdapter;
import com.lorrimex.utility.ActivityLifecycleTracker;
import com.lorrimex.utility.AppUtils;
import com.lorrimex.utility.ForegroundListener;
import com.crittercism.app.Crittercism;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;

public class HomeTabActivity extends AppCompatActivity implements ForegroundListener {

    private Toolbar toolbar;
    private TextView internetTextView;
    private TabPagerAdapter tabPagerAdapter;
    /**
     * The casts in onResume and onBackPressed need the view behind R.id.pager to be a
     * CustomViewPager.
     */
    public ViewPager viewPager;
    TabLayout tabLayout;
    FloatingActionButton fab;
    private AppBarLayout appBarLayout;
    /**
     * These are resolved in initViews before any tab view is built, because initTabView and
     * updateTabColor read them.
     */
    private int primaryLightColor, whiteTextColor;
    int selectedTabIndex = 0;
    /**
     * Both arrays are indexed by tab position and must match the tabs in order and count. A
     * shorter array makes initTabView throw ArrayIndexOutOfBoundsException.
     */
    private int[] tabIcons = {R.drawable.ic_tab_chat, R.drawable.ic_tab_groups, R.drawable.ic_tab_contacts, R.drawable.ic_notify};
    private String[] tabTitles = {"Chats", "Groups", "Contacts", "Alerts"};
    TextView callTextView;
    /**
     * This is a static handoff. When it is non-null at onResume, showChatFragment opens that
     * thread and the field is then cleared, so the request survives this activity being paused or
     * stopped.
     */
    public static Long pendingThreadTempId;
    /**
     * When set, the next onResume pops the fragment back stack, re-enables swiping and jumps
     * without animation to pendingPagerItem. onBackPressed also returns to pendingPagerItem.
     */
    public static boolean pendingPagerReset = false;
    public static int pendingPagerItem = 0;
    public ActionMode actionMode;
    /**
     * onDestroy removes it from the application's main handler so it cannot run after this
     * activity is gone.
     */
    private Runnable pendingCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the inflated views pick it
        // up.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_tab);
        Crittercism.initialize(getApplicationContext(), "YOUR_CRITTERCISM_APP_ID");
        initViews();
        setListeners();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Any message notification is dismissed each time this screen is created.
        notificationManager.cancel(MessageNotification.NOTIFICATION_ID);
        String introduction = AppUtils.getFromSharedPrefs(HomeTabActivity.this, "Introduction");
        // A missing or empty value, or "false" in any letter case, counts as not having seen the
        // introduction. IntroductionActivity stores "true" when the user taps its start button.
        if ((introduction == null || TextUtils.isEmpty(introduction) || introduction.equals("") || introduction.equalsIgnoreCase("false"))) {
            Intent intent = new Intent(HomeTabActivity.this, IntroductionActivity.class);
            startActivity(intent);
            finish();
        } else {
            String verified = AppUtils.getFromSharedPrefs(HomeTabActivity.this, "phoneNumberVerified");
            String profileCreated = AppUtils.getFromSharedPrefs(HomeTabActivity.this, "profileCreated");
            // Any non-empty phoneNumberVerified value counts as verified. Missing or empty sends
            // the user to registration.
            if ((verified == null || TextUtils.isEmpty(verified) || verified.equals(""))) {
                openRegistration();
            } else {
                // Setup runs only when a profile flag is stored and the session already holds a
                // non-empty user name. Otherwise openProfile passes the session phone number to
                // the profile screen and finishes.
                if ((profileCreated != null && !TextUtils.isEmpty(profileCreated) && !profileCreated.equals("")) && UserSession.getInstance().getUserName().length() != 0) {
                    Crittercism.setUsername(UserSession.getInstance().getUserName() + " - " + UserSession.getInstance().getUserId());
                    ChatApiManager.getInstance().setVersion(null);
                    startService(new Intent(HomeTabActivity.this, ContactIntentService.class));
                    // Push registration starts only when checkPlayServices returns true. That
                    // method may instead show a recovery dialog or finish this activity.
                    if (checkPlayServices())
                        startService(new Intent(HomeTabActivity.this, RegistrationIntentService.class));
                    // These getInstance calls are made only to obtain the shared managers now, and
                    // their results are discarded.
                    QuickyTextManager.getInstance();
                    QuickyAudioManager.getInstance();
                    GalleryLoader.getInstance();
                    AppUtils.saveToSharedPrefs(HomeTabActivity.this, "FirstTimeKey", "false");
                } else {
                    openProfile();
                }
            }
        }
        // A restored instance skips share handling, so a share intent already handled before
        // recreation is not forwarded a second time.
        handleShareIntent(getIntent(), savedInstanceState != null);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A share that arrives while this activity already exists is forwarded the same way.
        // restored is false here, so it is always considered.
        handleShareIntent(intent, false);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // EventBus rejects registering the same subscriber twice, so registration is checked
        // first. onStop undoes it, so the onEvent handlers run only while the activity is started.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("home tab resume");
        // showChatFragment reads the id before it is cleared. Clearing it first would make putLong
        // unbox null.
        if (pendingThreadTempId != null) {
            showChatFragment();
            pendingThreadTempId = null;
        }
        if (pendingPagerReset) {
            // The flag is cleared before acting, so a later resume does not pop the back stack
            // again.
            pendingPagerReset = false;
            getSupportFragmentManager().popBackStack();
            ((CustomViewPager) viewPager).setPagingEnabled(true);
            viewPager.setCurrentItem(pendingPagerItem, false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This removes the listener added in setListeners, so the tracker does not keep calling
        // back into this destroyed activity.
        ActivityLifecycleTracker.get(getApplication()).removeListener(this);
        if (pendingCallback != null) {
            BoloApplication.mainHandler.removeCallbacks(pendingCallback);
            pendingCallback = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // Back works in layers. On any tab but the first it returns to tab 0. On tab 0 it first
        // closes the bottom panel's extra options if they are shown. Then, if a chat, new-chat or
        // demo overlay is visible, an active chat falls to the default back handling, while the
        // others are popped by hand and the pager is restored. With no overlay, default handling
        // applies.
        int currentPos = viewPager.getCurrentItem();
        if (currentPos != 0) {
            viewPager.setCurrentItem(0, true);
        } else {
            ChatBottomFragment chatBottomFragment = (ChatBottomFragment) getSupportFragmentManager().findFragmentByTag("ChatBottomFragment");
            if (chatBottomFragment != null && chatBottomFragment.isChatMoreOptionVisible()) {
                // Resize mode is set back and the keyboard hidden together with closing the
                // options panel.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                chatBottomFragment.hideChatMore();
                AppUtils.hideKeyboard(HomeTabActivity.this, viewPager);
            } else {
                ChatFragment chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentByTag("ChatFragment");
                Fragment newChatFragment = getSupportFragmentManager().findFragmentByTag("NewChatFragment");
                DemoFragment demoFragment = (DemoFragment) getSupportFragmentManager().findFragmentByTag("Demo");

                if ((chatFragment != null && chatFragment.isVisible()) || (newChatFragment != null && newChatFragment.isVisible()) || (demoFragment != null && demoFragment.isVisible())) {
                    if (chatFragment != null && chatFragment.active) {
                        super.onBackPressed();
                    } else {
                        // This mirrors the reset in onResume: pop the overlay, re-enable swiping
                        // and jump without animation to pendingPagerItem.
                        getSupportFragmentManager().popBackStack();
                        ((CustomViewPager) viewPager).setPagingEnabled(true);
                        viewPager.setCurrentItem(pendingPagerItem, false);
                    }
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    @Override
    public void onBecameForeground() {
        // The application-wide active flag makes repeated foreground reports do nothing while
        // already active. Only the first report checks for an incoming call and posts an
        // EmptyPayload to subscribers.
        if (!BoloApplication.getInstance().active) {
            BoloApplication.getInstance().active = true;
            AppUtils.applicationInForeground();
            CallManager.getInstance().checkAndShowIncomingCall();
            EventBus.getDefault().post(new EmptyPayload());
        }
    }

    @Override
    public void onBecameBackground() {
        BoloApplication.getInstance().active = false;
    }

    public void onEvent(FlagValue flag) {
        // true means connectivity is back: the status bar returns to primary dark and the banner
        // hides. false turns the bar red and shows the banner. Status bar color can only be set
        // from Lollipop on, so older devices only get the banner.
        if (flag.value) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.color_primary_dark));
            }
            internetTextView.setVisibility(View.GONE);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.red));
            }
            internetTextView.setVisibility(View.VISIBLE);
        }
    }

    public void onEvent(ThreadFlag threadFlag) {
        String name = "";
        // The name is looked up only for a positive id. With a null or zero id, or no matching
        // user, the banner reads "Ongoing Call with " followed by nothing.
        if (threadFlag.threadId != null && threadFlag.threadId > 0L) {
            ADUser aDUser = UserRepository.getUserForId(HomeTabActivity.this, threadFlag.threadId);
            if (aDUser != null)
                name = aDUser.getName();
        }
        if (threadFlag.flag) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.green));
            }
            callTextView.setVisibility(View.VISIBLE);
            callTextView.setText("Ongoing Call with " + name);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.color_primary_dark));
            }
            callTextView.setVisibility(View.GONE);
            // The text is reset even though the view is now gone, so the next call shows fresh
            // text only after onEvent sets it again.
            callTextView.setText("Call Disconnected");
        }
    }

    /**
     * Only ACTION_SEND is forwarded. Its type, text and stream extras are copied into a new intent
     * for ShareTabActivity. The action on this activity's own launch intent is cleared first, so a
     * later check of getIntent() finds no action.
     */
    private void handleShareIntent(Intent intent, boolean restored) {
        if (intent != null && intent.getAction() != null && !restored) {
            if (Intent.ACTION_SEND.equals(intent.getAction())) {
                getIntent().setAction(null);
                String type = intent.getType();
                String message = intent.getStringExtra(Intent.EXTRA_TEXT);
                Parcelable uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                Intent shareIntent = new Intent(this, ShareTabActivity.class);
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType(type);
                shareIntent.putExtra(Intent.EXTRA_TEXT, message);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(shareIntent);
                overridePendingTransition(R.anim.slide_in_top_anim, R.anim.slide_out_bottom_anim);
            }
        }
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.home_toolbar);
        setSupportActionBar(toolbar);
        appBarLayout = (AppBarLayout) findViewById(R.id.home_appbar);
        tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.pager);
        // A limit of 3 with four pages keeps every tab's fragment alive once created, so switching
        // tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(tabPagerAdapter);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        // The styling loop below uses the tab count left after setupWithViewPager, and tabIcons
        // and tabTitles must cover that count.
        tabLayout.setupWithViewPager(viewPager);
        primaryLightColor = getResources().getColor(R.color.color_primary_light);
        whiteTextColor = getResources().getColor(R.color.text_color_white);
        int count = tabLayout.getTabCount();
        for (int i = 0; i < count; i++) {
            initTabView(i);
        }
        // Tab 0 starts selected, so only it is repainted white. The rest keep the primary-light
        // tint from initTabView.
        updateTabColor(0, true);
        fab = (FloatingActionButton) findViewById(R.id.home_fab);
        fab.setContentDescription("Start new chat");
        internetTextView = (TextView) findViewById(R.id.internet_textview);
        // This sets the same starting state that onEvent(FlagValue) applies later.
        if (NetworkUtils.isInternetConnected(this)) {
            internetTextView.setVisibility(View.GONE);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.red));
            }
            internetTextView.setVisibility(View.VISIBLE);
        }
        callTextView = (TextView) findViewById(R.id.call_textview);
        CallState state = CallManager.getInstance().callState;
        // A call state whose value is at or below ADPhoneStateConnected counts as a live call, so
        // the order of CallState values matters here. Unlike onEvent(ThreadFlag), the banner text
        // is left as the layout defines it.
        if (state != null && state.getValue() <= CallState.ADPhoneStateConnected.getValue()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.green));
            }
            callTextView.setVisibility(View.VISIBLE);
        } else {
            callTextView.setVisibility(View.GONE);
        }
    }

    private void setListeners() {
        // Track foreground/background changes of the app
        ActivityLifecycleTracker tracker = ActivityLifecycleTracker.get(getApplication());
        tracker.addListener(this);

        toolbar.setOnMenuItemClickListener(new HomeTabMenuItemListener(this));
        callTextView.setOnClickListener(new RunningCallClickListener(this));
        fab.setOnClickListener(new HomeTabFabClickListener(this));
        viewPager.setOnPageChangeListener(new HomeTabPageChangeListener(this));
        tabLayout.setOnTabSelectedListener(new HomeTabTabSelectedListener(this, viewPager));
    }

    public AppBarLayout getmAppBarLayout() {
        return appBarLayout;
    }

    public void hideChatBottomFragment() {
        // Hiding rather than removing keeps the fragment in the manager, so it can be shown again
        // and is still found by tag in onBackPressed.
        Fragment chatBottomFragment = getSupportFragmentManager().findFragmentByTag("ChatBottomFragment");
        if (chatBottomFragment != null) {
            System.out.println("chat bottom hiding");
            getSupportFragmentManager().beginTransaction().hide(chatBottomFragment).commit();
        }
    }

    public void hideFab() {
        AppUtils.startAnimation(HomeTabActivity.this, R.anim.zoom_in_hide, fab, false);
    }

    public void removeFab() {
        // This uses INVISIBLE with no animation, unlike hideFab, so the button keeps its layout
        // space.
        if (fab.getVisibility() == View.VISIBLE)
            fab.setVisibility(View.INVISIBLE);
    }

    public void showFab() {
        AppUtils.startAnimation(HomeTabActivity.this, R.anim.zoom_out_show, fab, true);
    }

    private boolean checkPlayServices() {
        // Returns true only on SUCCESS. A user-recoverable error shows the Play Services dialog,
        // and any other error is logged and the activity finishes. Either way false keeps the push
        // registration service from starting.
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(HomeTabActivity.this);
        if (result != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(result)) {
                GooglePlayServicesUtil.getErrorDialog(result, HomeTabActivity.this, 9000).show();
            } else {
                Log.i("Bolo", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    public void goToTab(int tab) {
        viewPager.setCurrentItem(tab, false);
    }

    private void openRegistration() {
        startActivity(new Intent(HomeTabActivity.this, RegisterationActivity.class));
        finish();
    }

    private void openProfile() {
        Long phoneNo = UserSession.getInstance().getPhoneNo();
        Intent intent = new Intent(HomeTabActivity.this, ProfileActivity.class);
        intent.putExtra("phoneNo", phoneNo);
        startActivity(intent);
        finish();
    }

    final void showNewChatFragment() {
        NewChatFragment newChatFragment = new NewChatFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_bottom_anim, 0, 0, R.anim.slide_out_bottom_anim);
        // Replacing the container and adding to the back stack lets Back or popBackStack remove
        // the overlay. The fourth animation argument is the pop-exit, so popping slides it out
        // downward.
        transaction.replace(R.id.fragment_container, newChatFragment, "NewChatFragment").addToBackStack(null).commit();
    }

    final void openNewGroup() {
        Intent intent = new Intent(HomeTabActivity.this, NewGroupActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_bottom_anim, R.anim.slide_out_top_anim);
    }

    final void openExplore() {
        Intent intent = new Intent(HomeTabActivity.this, ExploreActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_bottom_anim, R.anim.slide_out_top_anim);
    }

    /**
     * If a chat fragment is visible, its existing arguments get the new threadTempId, and a detach
     * and attach in one transaction rebuilds its view with that thread. Otherwise a new
     * ChatFragment goes on the back stack. Both paths need pendingThreadTempId to be non-null,
     * because putLong unboxes it.
     */
    private void showChatFragment() {
        Fragment chatFragment = getSupportFragmentManager().findFragmentByTag("ChatFragment");
        if (chatFragment != null && chatFragment.isVisible()) {
            Bundle bundle = chatFragment.getArguments();
            bundle.putLong("threadTempId", pendingThreadTempId);
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.detach(chatFragment);
            trans.attach(chatFragment);
            trans.commit();
        } else {
            ChatFragment fragment = new ChatFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("threadTempId", pendingThreadTempId);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, "ChatFragment").addToBackStack(null).commit();
        }
    }

    private void initTabView(int position) {
        // The view is inflated with no parent because setCustomView hands it to the tab.
        RelativeLayout v = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        ImageView icon = (ImageView) v.findViewById(R.id.tab_icon);
        TextView title = (TextView) v.findViewById(R.id.tab_title);
        Drawable drawable = getResources().getDrawable(tabIcons[position]);
        // Every tab starts tinted primary light. updateTabColor later repaints the selected one.
        drawable = AppUtils.changeIconColor(drawable, primaryLightColor);
        icon.setImageDrawable(drawable);
        title.setText(tabTitles[position]);
        tabLayout.getTabAt(position).setCustomView(v);
    }

    /**
     * flag true paints the tab white and false paints it primary light. The icon is re-tinted from
     * a freshly loaded drawable and the title reset. Any failure, such as a null tab or a missing
     * method or view, is caught and printed, and the tab keeps its old look.
     */
    void updateTabColor(int position, boolean flag) {
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        try {
            // the tab's custom view getter is not public, so it is read via reflection
            Method method = TabLayout.Tab.class.getDeclaredMethod("getCustomView");
            method.setAccessible(true);
            View v = (View) method.invoke(tab);
            ImageView icon = (ImageView) v.findViewById(R.id.tab_icon);
            TextView title = (TextView) v.findViewById(R.id.tab_title);
            int color = flag ? whiteTextColor : primaryLightColor;
            Drawable drawable = getResources().getDrawable(tabIcons[position]);
            drawable = AppUtils.changeIconColor(drawable, color);
            icon.setImageDrawable(drawable);
            title.setTextColor(color);
            title.setText(tabTitles[position]);
            tab.setCustomView(v);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The count is written as text, so 0 still shows "0". hideTabBadge is what removes the badge.
     * Errors are caught and printed, as in updateTabColor.
     */
    public void showTabBadge(int position, int unreadCount) {
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        try {
            Method method = TabLayout.Tab.class.getDeclaredMethod("getCustomView");
            method.setAccessible(true);
            View v = (View) method.invoke(tab);
            TextView badge = (TextView) v.findViewById(R.id.tab_badge);
            badge.setVisibility(View.VISIBLE);
            badge.setText(unreadCount + "");
            tab.setCustomView(v);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * GONE removes the badge from layout, so the tab's custom view lays out as if it were absent.
     */
    public void hideTabBadge(int position) {
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        try {
            Method method = TabLayout.Tab.class.getDeclaredMethod("getCustomView");
            method.setAccessible(true);
            View v = (View) method.invoke(tab);
            TextView badge = (TextView) v.findViewById(R.id.tab_badge);
            badge.setVisibility(View.GONE);
            tab.setCustomView(v);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void enableToolbarItems() {
        // This expects menu_home to supply at least two items. Called before the menu exists,
        // getItem would throw.
        toolbar.getMenu().getItem(0).setEnabled(true);
        toolbar.getMenu().getItem(1).setEnabled(true);
    }

    public void disableToolbarItems() {
        toolbar.getMenu().getItem(0).setEnabled(false);
        toolbar.getMenu().getItem(1).setEnabled(false);
    }
}
