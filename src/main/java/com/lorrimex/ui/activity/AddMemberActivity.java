/*
 * Lets the user pick people to add to an existing chat thread. onCreate loads the thread named by
 * the "threadTempId" extra and its current members. It then turns every other user from the
 * repository into an unselected Contact and shows them in a list. Each tap toggles a row: the
 * Contact's selected flag and selectedUsers change together, the row is restyled, and the Done
 * button is shown only while something is selected. The steps in onCreate must keep their order,
 * because each one reads fields set by the one before it.
 */
package com.lorrimex.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrimex.R;
import com.lorrimex.adapter.FriendsAdapter2;
import com.lorrimex.dataaccess.ThreadHelper;
import com.lorrimex.dataaccess.ThreadUserRepository;
import com.lorrimex.dataaccess.UserRepository;
import com.lorrimex.db.ADThread;
import com.lorrimex.db.ADUser;
import com.lorrimex.model.Contact;
import com.lorrimex.utility.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class AddMemberActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private Button doneButton;
    private FriendsAdapter2 adapter;
    /**
     * These are the thread's current members. They are used only to leave those users out of the
     * list.
     */
    private List<ADUser> threadUsers = new ArrayList();
    /**
     * Each index here matches a list position, so onItemClick positions index this list directly.
     */
    private List<Contact> contacts = new ArrayList();
    /**
     * Entries are fetched again by user id for each tap, so contains and remove here rely on
     * ADUser equality, not on object identity.
     */
    List<ADUser> selectedUsers = new ArrayList<ADUser>();
    ADThread thread;
    ListView contactListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_member);
        // loadData must come first because buildContactList reads threadUsers. setupListView must
        // come before setupListeners because it assigns contactListView.
        loadData();
        setupToolbar();
        buildContactList();
        setupListView();
        setupListeners();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_bottom_anim, R.anim.slide_out_top_anim);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            // Only taps on the contact list toggle a selection; taps from any other list are
            // ignored.
            case R.id.add_member_contact_listview:
                toggleSelection(position);
                return;
            default:
                return;
        }
    }

    private void loadData() {
        // If the extra is missing, this looks up temp id 0.
        this.thread = ThreadHelper.getThreadForTempId(this, getIntent().getLongExtra("threadTempId", 0));
        this.threadUsers = ThreadUserRepository.getUsers(this, this.thread);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.add_member_toolbar);
        setSupportActionBar(toolbar);
        TextView titleTextView = (TextView) toolbar.findViewById(R.id.action_bar_title);
        ImageButton leftImageButton = (ImageButton) toolbar.findViewById(R.id.action_bar_icon_left);
        this.doneButton = (Button) toolbar.findViewById(R.id.action_bar_button_right);
        titleTextView.setText("Add member");
        leftImageButton.setImageDrawable(AppUtils.changeIconColor(getResources().getDrawable(R.drawable.ic_cross), getResources().getColor(R.color.text_color_white)));
        leftImageButton.setVisibility(View.VISIBLE);
        leftImageButton.setContentDescription("Go back");
        leftImageButton.setOnClickListener(new AddMemberBackListener(this));
        this.doneButton.setText("Done");
        this.doneButton.setOnClickListener(new DoneClickListener(this));
    }

    private void buildContactList() {
        for (ADUser user : UserRepository.getUsersOnBolo(this)) {
            // The exclusion uses List.contains, so it depends on how ADUser defines equality.
            if (!this.threadUsers.contains(user)) {
                Contact contact = new Contact();
                contact.setUserId(user.getUserId());
                contact.setPhoneNo(user.getPhoneNo());
                contact.setName(user.getName());
                contact.setIsBlocked(user.getIsBlocked());
                contact.setImageURL(user.getImageURL());
                contact.setFriend(user.getFriend());
                contact.setActiveDate(user.getActiveDate());
                contact.setSelected(false);
                this.contacts.add(contact);
            }
        }
    }

    private void setupListView() {
        this.contactListView = (ListView) findViewById(R.id.add_member_contact_listview);
        this.adapter = new FriendsAdapter2(this, this.contacts);
        this.contactListView.setAdapter(this.adapter);
    }

    private void setupListeners() {
        this.contactListView.setOnItemClickListener(this);
        this.contactListView.setOnScrollListener(new ContactScrollListener(this));
    }

    private void toggleSelection(int position) {
        // Whether a row is selected is decided by looking its user up in selectedUsers, not by the
        // Contact's selected flag.
        if (this.selectedUsers.contains(UserRepository.getUserForId(this, this.contacts.get(position).getUserId()))) {
            deselectContact(position);
        } else {
            selectContact(position);
        }
        // After every toggle, Done is visible only while at least one user is selected. For
        // example, deselecting the only selected user hides it again.
        if (this.selectedUsers.size() > 0) {
            this.doneButton.setVisibility(View.VISIBLE);
        } else {
            this.doneButton.setVisibility(View.GONE);
        }
    }

    private void selectContact(int position) {
        Contact contact = this.contacts.get(position);
        contact.setSelected(true);
        this.selectedUsers.add(UserRepository.getUserForId(this, contact.getUserId()));
        updateContactView(position, true);
    }

    private void deselectContact(int position) {
        Contact contact = this.contacts.get(position);
        contact.setSelected(false);
        this.selectedUsers.remove(UserRepository.getUserForId(this, contact.getUserId()));
        contact.setSelected(false);
        updateContactView(position, false);
    }

    private void updateContactView(int position, boolean selected) {
        try {
            // getChildAt takes an index among the rows on screen, not an adapter position. For
            // example, position 12 with first visible position 10 gives child 2. A row that is off
            // screen gives no view, so the calls below fail and end in the catch, while the data
            // changes made by the caller are kept.
            View listItem = this.contactListView.getChildAt(position - this.contactListView.getFirstVisiblePosition());
            ImageView circleImageView = (ImageView) listItem.findViewById(R.id.contacts_friends_image);
            AppUtils.pulseAnimation(this, circleImageView);
            ImageButton imageButton = (ImageButton) listItem.findViewById(R.id.contacts_friends_chat_button);
            TextView nameTextView = (TextView) listItem.findViewById(R.id.contacts_friends_name);
            int color1 = getResources().getColor(R.color.black_50a);
            int color2 = getResources().getColor(R.color.black);
            if (selected) {
                circleImageView.setAlpha(0.5f);
                // A selected row gets a half-transparent photo, a chat button that animates in,
                // and its name in the black_50a color. Deselecting reverses all three.
                AppUtils.startAnimation(this, R.anim.zoom_out_show, imageButton, true);
                nameTextView.setTextColor(color1);
            } else {
                circleImageView.setAlpha(1.0f);
                AppUtils.startAnimation(this, R.anim.zoom_in_hide, imageButton, false);
                nameTextView.setTextColor(color2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
