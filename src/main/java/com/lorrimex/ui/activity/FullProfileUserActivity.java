/*
 * Shows one user's profile and offers actions that fit the viewer's relationship to that user:
 * sending, accepting or rejecting a friend request, adding the user to the device contacts,
 * blocking or unblocking, and starting a private chat. onCreate must run loadUserData first, then
 * initViews, bindClickListeners and updateButtonVisibility, because the views are filled from the
 * fields loadUserData sets and the visibility rules need both the user and the views. loadUserData
 * resolves the user from intent extras through UserRepository, or builds an unsaved placeholder
 * when no stored record matches. Async work (image loading, block requests, chat start) is handed
 * to helper objects built with this activity.
 */
package com.lorrimex.ui.activity;

import android.content.ContentProviderOperation;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrimex.R;
import com.lorrimex.Networking.ChatApiManager;
import com.lorrimex.dataaccess.NotificationHelper;
import com.lorrimex.dataaccess.UserRepository;
import com.lorrimex.db.ADUser;
import com.lorrimex.event.TextValue;
import com.lorrimex.helper.UserSession;
import com.lorrimex.utility.AppUtils;
import com.lorrimex.utility.PhoneFormatter;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FullProfileUserActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageButton closeButton;
    private TextView nameText;
    private TextView phoneText;


    private LinearLayout friendRequestLayout;
    private LinearLayout acceptRequestLayout;
    private LinearLayout rejectRequestLayout;

    private LinearLayout addContactLayout;
    private LinearLayout blockLayout;
    private LinearLayout startChatLayout;
    /**
     * Package-private, like user, userId and tempProfilePath, so other classes in the package can
     * reach it.
     */
    ImageView profileImage;
    private TextView blockText;
    private ImageView blockImage;
    private TextView friendRequestSentText;
    ADUser user;
    private String name;
    private Long phoneNo;
    Long userId;
    private String profilePath;
    private String profileFileName;
    private String tempFileName;
    String tempProfilePath;
    /**
     * True only when no stored user matched the extras; startChat then saves the placeholder
     * before using it.
     */
    private boolean isNewUser = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_full_profile_user);

        loadUserData();

        initViews();
        bindClickListeners();
        updateButtonVisibility();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // isDestroyed exists only from API 17, so older versions check isFinishing alone; either
        // way a back press is ignored once the activity is on its way out, which matters because
        // action handlers call onBackPressed themselves.
        if ((Build.VERSION.SDK_INT >= 17) ? (!isFinishing() && !isDestroyed()) :
                !isFinishing()) {
            super.onBackPressed();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.full_profile_close_button:
                this.onBackPressed();
                break;
            case R.id.full_profile_friend_request_layout:
                // Each friend-request action closes the screen right after handing off to
                // NotificationHelper; phoneNo.toString() cannot fail here since phoneNo is boxed
                // from a primitive extra.
                NotificationHelper.sendFriendRequestTo(userId, phoneNo.toString(), name, this);
                this.onBackPressed();
                break;
            case R.id.full_profile_accept_request_layout:
                NotificationHelper.acceptFriendRequestFrom(userId, phoneNo.toString(), name, this);
                this.onBackPressed();
                break;
            case R.id.full_profile_reject_request_layout:
                NotificationHelper.rejectFriendRequestFrom(userId, this);
                this.onBackPressed();
                break;
            case R.id.full_profile_add_contact_layout:
                addContact();
                break;
            case R.id.full_profile_block_layout:
                toggleBlock();
                break;
            case R.id.full_profile_start_chat_layout:
                startChat();
                break;
            default:
                break;
        }
    }


    private void loadUserData() {
        Intent intent = getIntent();
        // getLongExtra returns 0 for a missing extra, and 0 is read as "no id given", which sends
        // the lookup to the phone number instead.
        userId = intent.getLongExtra("userId", 0);
        name = intent.getStringExtra("name");
        phoneNo = intent.getLongExtra("phoneNo", 0);

        System.out.println("user id: " + userId);
        // Example: userId 0 and phoneNo 42 look the user up by phone; if found, userId takes the
        // stored id, so the file names below use it.
        if (userId > 0) {
            user = UserRepository.getUserForId(this, userId);
        } else {
            user = UserRepository.getUserForPhoneNo(this, phoneNo);
            if (user != null) {
                userId = user.getUserId();
            }
        }

        // If no id was passed and the phone lookup fails, userId stays 0 and the paths end in
        // "0.png" and "images_0.png".
        profileFileName = userId + ".png";
        tempFileName = "images_" + userId + ".png";
        profilePath = AppUtils.getInstance().storagePath + "/Profiles/" + profileFileName;
        tempProfilePath = AppUtils.getInstance().storagePath + "/Profiles/" + tempFileName;

        // The placeholder is not saved here and starts as a non-friend; only addContact or
        // startChat write it to the repository.
        if (user == null) {
            isNewUser = true;
            user = new ADUser();
            user.setUserId(userId);
            user.setName(name);
            user.setPhoneNo(phoneNo);
            user.setFriend(false);
        }
    }

    private void initViews() {
        Resources resources = getResources();

        closeButton = (ImageButton) findViewById(R.id.full_profile_close_button);
        Drawable cross = resources.getDrawable(R.drawable.ic_cross);
        int black = resources.getColor(R.color.text_color_message);
        int red = resources.getColor(R.color.red);
        int green = resources.getColor(R.color.green);

        // Each icon is recoloured through AppUtils.changeIconColor before it is shown; black is
        // used for the neutral actions, green and red for accept and reject.
        cross = AppUtils.changeIconColor(cross, black);
        closeButton.setImageDrawable(cross);

        profileImage = (ImageView) findViewById(R.id.full_profile_image);
        nameText = (TextView) findViewById(R.id.full_profile_name);
        phoneText = (TextView) findViewById(R.id.full_profile_phone_number);
        addContactLayout = (LinearLayout) findViewById(R.id.full_profile_add_contact_layout);
        blockLayout = (LinearLayout) findViewById(R.id.full_profile_block_layout);
        startChatLayout = (LinearLayout) findViewById(R.id.full_profile_start_chat_layout);

        friendRequestLayout = (LinearLayout) findViewById(R.id.full_profile_friend_request_layout);
        acceptRequestLayout = (LinearLayout) findViewById(R.id.full_profile_accept_request_layout);
        rejectRequestLayout = (LinearLayout) findViewById(R.id.full_profile_reject_request_layout);

        ImageView addContactImage = (ImageView) addContactLayout.findViewById(R.id.full_profile_add_contact_image);
        Drawable addAccount = resources.getDrawable(R.drawable.ic_add_account);
        addAccount = AppUtils.changeIconColor(addAccount, black);
        addContactImage.setImageDrawable(addAccount);

        blockImage = (ImageView) blockLayout.findViewById(R.id.full_profile_block_image);
        Drawable block = resources.getDrawable(R.drawable.ic_block);
        block = AppUtils.changeIconColor(block, black);
        blockImage.setImageDrawable(block);
        blockText = (TextView) blockLayout.findViewById(R.id.full_profile_block_text);

        ImageView startChatImage = (ImageView) startChatLayout.findViewById(R.id.full_profile_start_chat_image);
        Drawable startChat = resources.getDrawable(R.drawable.ic_chat_outline);
        startChat = AppUtils.changeIconColor(startChat, black);
        startChatImage.setImageDrawable(startChat);



        ImageView friendRequestImage = (ImageView) friendRequestLayout.findViewById(R.id.full_profile_friend_request_image);
        // Reuses the already tinted add-account drawable, so both image views share one Drawable
        // instance.
        friendRequestImage.setImageDrawable(addAccount);
        friendRequestSentText = (TextView) findViewById(R.id.full_profile_friend_request_sent_text);

        ImageView acceptImage = (ImageView) acceptRequestLayout.findViewById(R.id.full_profile_accept_request_image);
        Drawable accept = resources.getDrawable(R.drawable.ic_check);
        accept = AppUtils.changeIconColor(accept, green);
        acceptImage.setImageDrawable(accept);
        TextView acceptText = (TextView) acceptRequestLayout.findViewById(R.id.full_profile_accept_request_text);
        acceptText.setTextColor(green);

        ImageView rejectImage = (ImageView) rejectRequestLayout.findViewById(R.id.full_profile_reject_request_image);
        Drawable reject = resources.getDrawable(R.drawable.ic_cross);
        reject = AppUtils.changeIconColor(reject, red);
        rejectImage.setImageDrawable(reject);
        TextView rejectText = (TextView) rejectRequestLayout.findViewById(R.id.full_profile_reject_request_text);
        rejectText.setTextColor(red);

        int width = Math.min(AppUtils.getScreenWidth(), AppUtils.getScreenHeight());

        // A temp image wins over the stored profile image whenever its file exists; if it exists
        // but cannot be decoded, the avatar is shown and the stored image is not tried.
        File file = new File(tempProfilePath);
        if (file.exists()) {
            Bitmap bitmap = AppUtils.decodeFile(tempProfilePath);
            if (bitmap != null) {
                profileImage.setImageBitmap(bitmap);
            } else {
                profileImage.setImageResource(R.drawable.avatar1_t);
            }
        } else {
            Bitmap bitmap = AppUtils.decodeFile(profilePath);
            if (bitmap != null) {
                profileImage.setImageBitmap(bitmap);
            } else {
                profileImage.setImageResource(R.drawable.avatar1_t);
            }
        }

        nameText.setText(name);
        // The phone number is formatted from its decimal string, e.g. 42 becomes PhoneFormatter's
        // output for "42".
        phoneText.setText(PhoneFormatter.formattedPhoneNumber(phoneNo.toString()));

        // Starts a background load after a local image or avatar is already on screen, so the view
        // is never empty meanwhile.
        loadProfileImage();
    }


    private void bindClickListeners() {
        closeButton.setOnClickListener(this);

        addContactLayout.setOnClickListener(this);
        blockLayout.setOnClickListener(this);
        startChatLayout.setOnClickListener(this);
        friendRequestLayout.setOnClickListener(this);
        acceptRequestLayout.setOnClickListener(this);
        rejectRequestLayout.setOnClickListener(this);
    }

    private void updateButtonVisibility() {
        boolean isFriend = false;
        // A NullPointerException while reading the friend flag is caught, leaving isFriend false.
        try {
            isFriend = user.getFriend();
        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        } finally {
            // an unknown friend state is treated as "not a friend"
            if (user.getUserId().equals(UserSession.getInstance().getUserId())) {
                // Viewing one's own profile: contact, block and chat actions are all hidden and no
                // request buttons are touched.
                addContactLayout.setVisibility(View.GONE);
                blockLayout.setVisibility(View.GONE);
                startChatLayout.setVisibility(View.GONE);
            } else if (isFriend) {
                try {
                    if (isFriend) {
                        addContactLayout.setVisibility(View.GONE);
                    } else {
                        addContactLayout.setVisibility(View.VISIBLE);
                    }
                } catch (NullPointerException nullPointerException) {
                    nullPointerException.printStackTrace();
                    addContactLayout.setVisibility(View.VISIBLE);
                }

                // Sets the block label and colour from the current blocked flag and makes the
                // block layout visible.
                updateBlockButton();

                startChatLayout.setVisibility(View.VISIBLE);
            } else {
                // Non-friends see no phone number and no contact actions; exactly one request
                // state is shown, with a sent request taking precedence over a received one.
                phoneText.setVisibility(View.GONE);
                addContactLayout.setVisibility(View.GONE);
                blockLayout.setVisibility(View.GONE);
                startChatLayout.setVisibility(View.GONE);
                boolean isFriendRequestSent = NotificationHelper.isFriendRequestSentToUser(userId, this);
                boolean isRequestReceived = NotificationHelper.friendRequestReceivedFromUser(userId, this);

                if (isFriendRequestSent) {
                    friendRequestSentText.setVisibility(View.VISIBLE);
                } else if (isRequestReceived) {
                    acceptRequestLayout.setVisibility(View.VISIBLE);
                    rejectRequestLayout.setVisibility(View.VISIBLE);
                } else {
                    friendRequestLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void loadProfileImage() {
        // Each call starts a new plain thread running ProfileImageLoader with this activity;
        // initViews is the only caller here.
        new Thread(new ProfileImageLoader(this)).start();
    }

    private void addContact() {
        // The friend flag is saved locally before the device contacts are touched, so the local
        // change stands even if the contact batch fails.
        user.setFriend(true);
        UserRepository.insertOrUpdate(this, user);

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // Inserts a raw contact with null account type and name; the data rows below point back to
        // it with back-reference index 0, the first operation in this batch, so this insert must
        // stay first.
        operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());

        // The name row is added only when a name was passed in the intent.
        if (name != null) {
            operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
                    .build());
        }

        if (phoneNo != null) {
            operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNo)
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                    .build());
        }

        // A failed batch is only printed; the button is still hidden and the "Added as friend"
        // event still posted.
        try {
            this.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
        } catch (Exception e) {
            e.printStackTrace();
        }

        addContactLayout.setVisibility(View.GONE);

        EventBus.getDefault().post(new TextValue("Added as friend"));
    }

    private void toggleBlock() {
        // Picks unblock or block from the stored flag; the outcome goes to the callback, which
        // receives this activity.
        if (user.getIsBlocked()) {
            ChatApiManager.getInstance().unBlockUser(user, new UnblockCallback(this));
        } else {
            ChatApiManager.getInstance().blockUser(user, new BlockCallback(this));
        }

        // The button is redrawn straight away from user.getIsBlocked(), and the event is posted
        // whatever the request's result.
        updateBlockButton();

        EventBus.getDefault().post(new TextValue("Contact Blocked/Unblocked"));
    }

    /**
     * Blocked users get a red "Unblock" label; otherwise a "Block" label in the message text
     * colour; a fresh drawable is tinted each time and the layout is always made visible.
     */
    void updateBlockButton() {
        Drawable block = getResources().getDrawable(R.drawable.ic_block);
        int color;
        if (user.getIsBlocked()) {
            color = getResources().getColor(R.color.red);
            blockText.setText("Unblock");
        } else {
            color = getResources().getColor(R.color.text_color_message);
            blockText.setText("Block");
        }

        Drawable drawable = AppUtils.changeIconColor(block, color);
        blockImage.setImageDrawable(drawable);
        blockText.setTextColor(color);
        blockLayout.setVisibility(View.VISIBLE);
    }

    private void startChat() {
        // A placeholder built from intent extras has no stored record, so it is saved first.
        if (isNewUser) {
            UserRepository.insertOrUpdate(this, user);
        }

        List<ADUser> users = new ArrayList<>();
        users.add(user);

        // Opens a private chat with a one-element list holding only this user; success and error
        // listeners are bound to this activity.
        ChatApiManager.getInstance().startPrivateChat(users, null, new ChatStartSuccessListener(this),
                new ChatStartErrorListener(this));
    }
}
