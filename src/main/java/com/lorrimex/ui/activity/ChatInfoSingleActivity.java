/*
 * Shows the info screen for a one-to-one chat. The thread comes from the "threadTempId" extra, and
 * the first member returned for it becomes the profile user. onCreate keeps a fixed order, because
 * initViews reads the thread and loadProfile needs both the user and the views. The image, name
 * and formatted phone come from that user. The image is scaled from a PNG in local storage, with a
 * bundled avatar as the fallback. Tapping the image opens the profile, the email row mails the
 * chat, and the clear row opens a confirmation dialog; deleteThreadAndExit removes the thread
 * locally and returns home.
 */
package com.lorrimex.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrimex.R;
import com.lorrimex.db.ADThread;
import com.lorrimex.db.ADUser;
import com.lorrimex.dataaccess.ThreadHelper;
import com.lorrimex.dataaccess.ThreadUserRepository;
import com.lorrimex.helper.UserSession;
import com.lorrimex.utility.AppUtils;
import com.lorrimex.utility.PhoneFormatter;

import java.util.List;

public class ChatInfoSingleActivity extends AppCompatActivity implements View.OnClickListener {

    // UI
    private SwitchCompat notificationSwitch;
    private TextView nameText;
    private TextView phoneText;
    private ImageView profileImage;
    private ImageView emailChatIcon;
    private ImageView clearChatIcon;
    private ImageView notificationIcon;
    private LinearLayout emailChatLayout;
    private LinearLayout clearChatLayout;

    // Data
    private Bitmap profileBitmap;
    ADThread thread;
    /**
     * First member returned for the thread. It stays null when the thread has no members.
     */
    private ADUser user; //profile user

    /**
     * Target width and height in pixels for scaling the profile PNG, read from the profile_image
     * dimension.
     */
    private int avatarSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_info_single);

        setupToolbar();
        loadThread();
        initViews();
        setupListeners();
        loadProfile();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // loadProfile decoded this bitmap, so it is recycled here to free its pixels once the
        // screen is gone. The field is then cleared so nothing touches the recycled bitmap.
        if (profileBitmap != null) {
            profileBitmap.recycle();
            profileBitmap = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_bottom_anim, R.anim.slide_out_top_anim);
    }

    // Click callbacks
    @Override
    public void onClick(View v) {
        // Three rows are wired to this activity in setupListeners.
        switch (v.getId()) {
            case R.id.chat_info_single_profile_image:
                // Without a profile user, tapping the image does nothing.
                if (user == null) break;
                // The fromScreen tag is "self_user" when the profile user's id equals the
                // signed-in session id, and "bolo_user" otherwise.
                if(user.getUserId().equals(UserSession.getInstance().getUserId())){
                    openProfile(user,"self_user");
                }else {
                openProfile(user,"bolo_user");
                }
                break;
            case R.id.chat_info_single_email_chat_layout:
                // The whole thread is handed to AppUtils.sendEmail.
                AppUtils.sendEmail(this, thread);
                break;
            case R.id.chat_info_single_clear_chat_layout:
                showClearDialog();
                break;
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.chat_info_single_toolbar);
        setSupportActionBar(toolbar);
        TextView actionBarTitle = (TextView) toolbar.findViewById(R.id.action_bar_title);
        ImageButton actionBarIconLeft = (ImageButton)  toolbar.findViewById(R.id.action_bar_icon_left);
        // Styling action bar
        actionBarTitle.setText("Info");
        // Unlike the white titles on the attachment screens, this title uses the primary text
        // color, and the cross icon is tinted with the message color.
        actionBarTitle.setTextColor(getResources().getColor(R.color.text_color_primary));
        // Set icons
        Drawable icon = AppUtils.changeIconColor(getResources().getDrawable(R.drawable.ic_cross), getResources().getColor(R.color.text_color_message));
        actionBarIconLeft.setImageDrawable(icon);
        actionBarIconLeft.setContentDescription("Go back");
        actionBarIconLeft.setVisibility(View.VISIBLE);
        actionBarIconLeft.setOnClickListener(new SingleBackClickListener(this));
    }

    private void loadThread() {
        // A missing extra gives temp id 0.
        long threadTempId = getIntent().getLongExtra("threadTempId", 0);
        thread = ThreadHelper.getThreadForTempId(this, threadTempId);
        // Loading user
        List<ADUser> users = ThreadUserRepository.getUsers(this, thread);
        // Breaking right after the first assignment reads one element without indexing, so an
        // empty list simply skips the body.
        for (ADUser u : users){
            user = u;
            break;
        }
    }

    private void initViews() {
        emailChatLayout = (LinearLayout) findViewById(R.id.chat_info_single_email_chat_layout);
        clearChatLayout = (LinearLayout) findViewById(R.id.chat_info_single_clear_chat_layout);
        profileImage = (ImageView) findViewById(R.id.chat_info_single_profile_image);
        nameText = (TextView) findViewById(R.id.chat_info_single_name);
        phoneText = (TextView) findViewById(R.id.chat_info_single_phone_number);
        emailChatIcon = (ImageView) findViewById(R.id.chat_info_single_email_chat_icon);
        clearChatIcon = (ImageView) findViewById(R.id.chat_info_single_clear_chat_icon);
        notificationIcon = (ImageView) findViewById(R.id.chat_info_single_notification_icon);
        notificationSwitch = (SwitchCompat) findViewById(R.id.chat_info_single_notification_switch);
        try{
            // The switch is on when the thread is not silent. A NullPointerException inside the
            // check leaves it off.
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
        // Used for both sides of the scaled profile bitmap in loadProfile.
        avatarSize = (int) resources.getDimension(R.dimen.profile_image);
        // Set icons color
        int primaryColor = resources.getColor(R.color.text_color_message);
        Drawable emailChatIcon_ = resources.getDrawable(R.drawable.ic_email);
        Drawable clearChatIcon_ = resources.getDrawable(R.drawable.ic_delete);
        Drawable notificationIcon_ = resources.getDrawable(R.drawable.ic_notify);
        emailChatIcon_ = AppUtils.changeIconColor(emailChatIcon_, primaryColor);
        clearChatIcon_ = AppUtils.changeIconColor(clearChatIcon_, primaryColor);
        notificationIcon_ = AppUtils.changeIconColor(notificationIcon_, primaryColor);
        emailChatIcon.setImageDrawable(emailChatIcon_);
        clearChatIcon.setImageDrawable(clearChatIcon_);
        notificationIcon.setImageDrawable(notificationIcon_);
    }

    private void setupListeners() {
        profileImage.setOnClickListener(this);
        emailChatLayout.setOnClickListener(this);
        clearChatLayout.setOnClickListener(this);
        // Attached after initViews has set the switch, so the initial state does not trigger this
        // listener.
        notificationSwitch.setOnCheckedChangeListener(new SingleNotificationListener(this));
    }

    private void loadProfile() {
        AppUtils.getInstance();
        // With no user, the fallback avatar is shown, and the name and phone views keep whatever
        // the layout gives them.
        if (user == null) {
            profileImage.setImageResource(R.drawable.avatar1_t);
            return;
        }
        // Example: user id "42" gives storagePath + "/Profiles/42.png". If no bitmap is produced, the
        // bundled avatar is shown instead.
        String url = AppUtils.getInstance().storagePath + "/Profiles/" + user.getUserId() + ".png";
        // Requested at avatarSize on both sides, so a square bitmap is asked for.
        profileBitmap = AppUtils.getScaledBitmap(url, avatarSize, avatarSize);
        if (profileBitmap != null) {
            profileImage.setImageBitmap(profileBitmap);
        } else {
            profileImage.setImageResource(R.drawable.avatar1_t);
        }
        nameText.setText(user.getName());
        // The phone number is turned into a string before formatting, so a null phone number fails
        // at the toString call.
        phoneText.setText(PhoneFormatter.formattedPhoneNumber(user.getPhoneNo().toString()));
    }

    // Action

    final void deleteThreadAndExit() {
        // Delete Thread
        ThreadHelper.deleteThreadWithTempId(this, thread.getTempId());
        // Exit
        HomeTabActivity.pendingPagerReset = true;
        // Unlike leaving a group, only the local thread is deleted here: no server call is made
        // and no ThreadEvent is posted. The flags reuse an existing HomeTabActivity and clear the
        // activities above it.
        Intent homeScreenIntent = new Intent(this, HomeTabActivity.class);
        homeScreenIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        homeScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeScreenIntent);
        this.finish();
    }

    private void openProfile(ADUser user, String fromScreen) {
        // fromScreen is forwarded unchanged together with the user's id, name and phone.
        AppUtils.showProfile(this, user.getUserId(), user.getName(), user.getPhoneNo(), fromScreen);
    }

    private void showClearDialog() {
        // The dialog only asks the question; the Yes and No outcomes are handled by
        // ClearYesListener and ClearNoListener.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
        builder.setMessage("Do you want to Clear this chat?");
        builder.setPositiveButton("Yes", new ClearYesListener(this));
        builder.setNegativeButton("No", new ClearNoListener(this));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
