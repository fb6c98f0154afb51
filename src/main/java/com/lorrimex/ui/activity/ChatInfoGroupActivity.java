/*
 * Shows the settings screen for a group chat. The thread is looked up from the "threadTempId"
 * intent extra, then its image, name, mute switch and a three-column member grid are bound.
 * onCreate must call loadThread before initViews, which reads the thread's silent flag, and
 * initViews before setupListeners, which attaches to the views initViews found. The member list is
 * rebuilt on every onResume. While registered with EventBus, from onStart until onDestroy,
 * matching ThreadEvents refresh the image or name. Leaving goes through a confirmation dialog;
 * leaveConversation makes a server call, deletes locally, posts a ThreadDeleted event and returns
 * to HomeTabActivity.
 */
package com.lorrimex.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrimex.Networking.ChatApiManager;
import com.lorrimex.R;
import com.lorrimex.db.ADThread;
import com.lorrimex.db.ADUser;
import com.lorrimex.dataaccess.ThreadHelper;
import com.lorrimex.dataaccess.ThreadUserRepository;
import com.lorrimex.dataaccess.UserRepository;
import com.lorrimex.event.MessageEventType;
import com.lorrimex.event.ThreadEvent;
import com.lorrimex.helper.UserSession;
import com.lorrimex.utility.AppUtils;
import com.lorrimex.utility.imagecache.ImageSize;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class ChatInfoGroupActivity extends AppCompatActivity implements View.OnClickListener {

    // UI
    private TextView actionBarTitle;
    ImageButton actionBarIconLeft;
    private Button actionBarButtonLeft;
    private Button actionBarButtonRight;
    private ImageView groupImage;
    EditText groupNameEdit;
    private SwitchCompat notificationSwitch;
    private TextView membersTitle;
    private RecyclerView membersRecyclerView;
    private GroupMembersAdapter membersAdapter;
    private LinearLayout leaveConversationLayout;
    private ImageView leaveConversationIcon;
    private ImageView notificationIcon;

    // Data
    ADThread thread;
    /**
     * Rebuilt in onResume: index 0 is a placeholder user named "Add", then come the thread's
     * members, with the signed-in user last.
     */
    List<ADUser> users = new ArrayList<>();

    boolean hasChanges = false;
    private boolean isActive = true;
    private int itemSize;
    private int columnWidth;
    int memberPadding;
    private Bitmap imageBitmap;
    private Bitmap extraBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_info_group);

        setupToolbar();
        loadThread();
        initViews();
        setupListeners();
        bindGroupInfo();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_bottom_anim, R.anim.slide_out_top_anim);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again after every onStop, but unregistering happens only in onDestroy.
        // Without this check a second onStart would register the same subscriber twice, which
        // EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Load members
        System.out.println("group resume");
        // The list is replaced rather than appended to, so repeated resumes do not pile up
        // placeholders or duplicate the signed-in user.
        users = ThreadUserRepository.getUsers(this, thread);
        ADUser currentUser = UserRepository.getUserForId(this, UserSession.getInstance().getUserId());
        users.add(currentUser);
        // The "Add" placeholder is inserted at index 0, and it is the only entry left out of the
        // members title count. Three stored members plus the signed-in user plus the placeholder
        // make five entries and the title "4 Members".
        ADUser addUser = new ADUser();
        addUser.setName("Add");
        users.add(0, addUser);
        // Update UI
        membersTitle.setText((users.size() - 1) + " Members");
        // The adapter was built from the activity rather than from a list, and this redraws it
        // after the list above has been swapped.
        membersAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onStart.
        EventBus.getDefault().unregister(this);
        // Release image
        if (imageBitmap != null) {
            imageBitmap.recycle();
            imageBitmap = null;
        }
        if (extraBitmap != null) {
            extraBitmap.recycle();
            extraBitmap = null;
        }
    }

    // Click callbacks
    @Override
    public void onClick(View v) {
        // Handles the two views wired to this activity in setupListeners; any other id falls
        // through the switch and is ignored.
        switch (v.getId()) {
            case R.id.chat_info_group_image:    // Open profile
                Intent fullProfileIntent = new Intent(this, FullProfileThreadActivity.class);
                // Passes the thread under the same "threadTempId" key that this activity reads in
                // loadThread.
                fullProfileIntent.putExtra("threadTempId", thread.getTempId());
                startActivity(fullProfileIntent);
                break;
            case R.id.chat_info_group_leave_conversation_layout:
                showLeaveDialog();
                break;
        }
    }

    /**
     * EventBus 2 finds this handler by its onEvent name and calls it for every posted ThreadEvent.
     * Events for other threads, and any type other than an image or name change, are ignored.
     */
    public void onEvent(ThreadEvent threadEvent) {
        if (thread.getTempId().equals(threadEvent.threadId)) {
            if (threadEvent.type == MessageEventType.MessageEventTypeGroupImageChanged) {
                BoloApplication.getImageLoader().displayImageForThread(thread, groupImage, ImageSize.ImageSizeRegular);
            } else if (threadEvent.type == MessageEventType.MessageEventTypeThreadNameChanged) {
                // GroupNameWatcher is attached in setupListeners, so this setText also reaches the
                // watcher.
                groupNameEdit.setText(thread.getName());
            }
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.chat_info_group_toolbar);
        setSupportActionBar(toolbar);
        actionBarTitle = (TextView) toolbar.findViewById(R.id.action_bar_title);
        actionBarIconLeft = (ImageButton) toolbar.findViewById(R.id.action_bar_icon_left);
        actionBarButtonLeft = (Button) toolbar.findViewById(R.id.action_bar_button_left);
        actionBarButtonRight = (Button) toolbar.findViewById(R.id.action_bar_button_right);
        // Styling action bar
        actionBarTitle.setText("Info");
        // Set icons
        Drawable icon = AppUtils.changeIconColor(getResources().getDrawable(R.drawable.ic_cross), getResources().getColor(R.color.text_color_white));
        actionBarIconLeft.setImageDrawable(icon);
        actionBarIconLeft.setContentDescription("Go back");
        actionBarIconLeft.setVisibility(View.VISIBLE);
        // The left icon is the back control, and the Cancel and Done buttons form an alternative
        // set. showBackOnly and showDoneOnly switch between the two; only the icon's visibility is
        // set here.
        actionBarIconLeft.setOnClickListener(new GroupInfoBackListener(this));
        actionBarButtonLeft.setText("Cancel");
        actionBarButtonLeft.setOnClickListener(new GroupInfoDoneClickListener(this));

        actionBarButtonRight.setText("Done");
        actionBarButtonRight.setOnClickListener(new GroupNameSaveClickListener(this));
    }

    private void loadThread() {
        // A missing extra gives temp id 0, which is passed to the lookup unchanged.
        long threadTempId = getIntent().getLongExtra("threadTempId", 0);
        thread = ThreadHelper.getThreadForTempId(this, threadTempId);
    }

    private void initViews() {
        groupImage = (ImageView) findViewById(R.id.chat_info_group_image);
        groupNameEdit = (EditText) findViewById(R.id.chat_info_group_name);
        groupNameEdit.clearFocus();
        notificationIcon = (ImageView) findViewById(R.id.chat_info_group_notification_icon);
        notificationSwitch = (SwitchCompat) findViewById(R.id.chat_info_group_notification_switch);
        leaveConversationLayout = (LinearLayout) findViewById(R.id.chat_info_group_leave_conversation_layout);
        leaveConversationIcon = (ImageView) findViewById(R.id.chat_info_group_leave_conversation_icon);
        membersTitle = (TextView) findViewById(R.id.chat_info_group_members_title);

        try{
            // The switch means notifications on, so it is the inverse of the silent flag. A
            // NullPointerException from a missing thread or a null value inside the check leaves
            // the switch off, the same as for a silent thread.
            if (thread.getIsSilent()) {
                notificationSwitch.setChecked(false);
            } else {
                notificationSwitch.setChecked(true);
            }
        }catch (NullPointerException e){
            e.printStackTrace();
            notificationSwitch.setChecked(false);
        }

        Resources resources = getResources();
        itemSize = (int) resources.getDimension(R.dimen.forty);
        // One third of the screen width, matching the three-column GridLayoutManager below. A
        // 1080-pixel-wide screen gives 360, and integer division drops any remainder.
        columnWidth = AppUtils.getScreenWidth() / 3;
        // Set icons color
        int primaryColor = resources.getColor(R.color.text_color_message);
        Drawable notificationIcon_ = resources.getDrawable(R.drawable.ic_notify);
        Drawable logoutIcon = resources.getDrawable(R.drawable.ic_logout);
        notificationIcon_ = AppUtils.changeIconColor(notificationIcon_, primaryColor);
        logoutIcon = AppUtils.changeIconColor(logoutIcon, primaryColor);
        notificationIcon.setImageDrawable(notificationIcon_);
        leaveConversationIcon.setImageDrawable(logoutIcon);
        // Init "Members" RecyclerView
        membersRecyclerView = (RecyclerView) findViewById(R.id.chat_info_group_members_recyclerview);
        membersRecyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        membersRecyclerView.setLayoutManager(layoutManager);
        membersAdapter = new GroupMembersAdapter(this);
        membersRecyclerView.setAdapter(membersAdapter);
        memberPadding = (int) resources.getDimension(R.dimen.twentyfour);
    }

    private void setupListeners() {
        groupImage.setOnClickListener(this);
        leaveConversationLayout.setOnClickListener(this);
        // Attached before bindGroupInfo runs, so the name set at startup also passes through this
        // watcher.
        groupNameEdit.addTextChangedListener(new GroupNameWatcher(this));
        // initViews has already set the switch state, so that first setChecked does not reach this
        // listener; only later toggles do.
        notificationSwitch.setOnCheckedChangeListener(new MuteCheckedListener(this));
    }

    // Action

    final void bindGroupInfo() {
        BoloApplication.getImageLoader().displayImageForThread(thread, groupImage, ImageSize.ImageSizeRegular);
        groupNameEdit.setText(thread.getName());
    }

    final void leaveConversation() {
        // Leave on server
        ChatApiManager.getInstance().LeftConversation(thread);
        // Delete thread
        ThreadHelper.deleteThreadWithTempId(this, thread.getTempId());
        // Posted after the local delete call returns. The event carries only the temp id, since
        // the thread itself has just been removed.
        EventBus.getDefault().post(new ThreadEvent(MessageEventType.MessageEventTypeThreadDeleted, thread.getTempId()));
        // Static flag on HomeTabActivity, set before the home intent is sent.
        HomeTabActivity.pendingPagerReset = true;
        // Exit
        Intent homeScreenIntent = new Intent(this, HomeTabActivity.class);
        // SINGLE_TOP with CLEAR_TOP finishes the activities above an existing HomeTabActivity and
        // hands this intent to it instead of creating a new instance; finish() closes this screen
        // as well.
        homeScreenIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        homeScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeScreenIntent);
        this.finish();
    }

    /**
     * Browsing state of the toolbar: only the back icon is shown.
     */
    final void showBackOnly() {
        actionBarIconLeft.setVisibility(View.VISIBLE);
        actionBarButtonLeft.setVisibility(View.GONE);
        actionBarButtonRight.setVisibility(View.GONE);
    }

    /**
     * Editing state: the back icon is hidden and Cancel and Done are shown. This is the exact
     * opposite of showBackOnly.
     */
    final void showDoneOnly() {
        actionBarIconLeft.setVisibility(View.GONE);
        actionBarButtonLeft.setVisibility(View.VISIBLE);
        actionBarButtonRight.setVisibility(View.VISIBLE);
    }

    /**
     * fromScreen is passed straight to AppUtils.showProfile together with the user's id, name and
     * phone.
     */
    final void openProfile(ADUser user, String fromScreen) {
        AppUtils.showProfile(this, user.getUserId(), user.getName(), user.getPhoneNo(),fromScreen);
    }

    private void showLeaveDialog() {
        // The dialog only asks the question; the Yes and No outcomes are handled by the two
        // listener classes given below.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
        builder.setMessage("Do you want to Leave this conversation?");
        builder.setPositiveButton("Yes", new LeaveYesListener(this));
        builder.setNegativeButton("No", new LeaveNoListener(this));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
