/*
 * Shows the user's blocked contacts in a list and opens a contact's profile when a row is tapped.
 * The blockedUsers list is created once and handed to the adapter in setupListView. On every
 * onResume, loadBlockedUsers refills that same list in place and notifies the adapter, so changes
 * made elsewhere appear when the user comes back.
 */
package com.lorrimex.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrimex.R;
import com.lorrimex.adapter.FriendsAdapter3;
import com.lorrimex.dataaccess.UserRepository;
import com.lorrimex.db.ADUser;
import com.lorrimex.utility.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class BlockedContactsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private ListView listView;
    private FriendsAdapter3 adapter;
    /**
     * This instance is shared with the adapter, so it must be cleared and refilled, never
     * reassigned.
     */
    private List<ADUser> blockedUsers = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blocked_contacts);
        setupToolbar();
        setupListView();
        setupListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so this fills the first list too. The adapter
        // already exists by then.
        loadBlockedUsers();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This transition is the reverse of the one AddMemberActivity uses on back.
        overridePendingTransition(R.anim.slide_in_top_anim, R.anim.slide_out_bottom_anim);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.blocked_contacts_listview:
                // Row positions map directly onto blockedUsers because the adapter was built on
                // that list. "bolo_user" is passed through as the profile's back label.
                openProfile(this.blockedUsers.get(position), "bolo_user");
                return;
            default:
                return;
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.blocked_contacts_toolbar);
        setSupportActionBar(toolbar);
        TextView titleTextView = (TextView) toolbar.findViewById(R.id.action_bar_title);
        ImageButton leftImageButton = (ImageButton) toolbar.findViewById(R.id.action_bar_icon_left);
        titleTextView.setText("Blocked Contacts");
        leftImageButton.setImageDrawable(AppUtils.changeIconColor(getResources().getDrawable(R.drawable.ic_cross), getResources().getColor(R.color.text_color_white)));
        leftImageButton.setContentDescription("Go back");
        leftImageButton.setVisibility(View.VISIBLE);
        leftImageButton.setOnClickListener(new BlockedContactsBackClickListener(this));
    }

    private void setupListView() {
        this.listView = (ListView) findViewById(R.id.blocked_contacts_listview);
        this.adapter = new FriendsAdapter3(this, this.blockedUsers, "Explore");
        this.listView.setAdapter(this.adapter);
    }

    private void setupListeners() {
        this.listView.setOnItemClickListener(this);
    }

    private void loadBlockedUsers() {
        this.blockedUsers.clear();
        this.blockedUsers.addAll(UserRepository.getBlockedUsers(this));
        // Without this call the list view would keep showing the rows from the previous load.
        this.adapter.notifyDataSetChanged();
    }

    private void openProfile(ADUser user, String backLabel) {
        AppUtils.showProfile(this, user.getUserId(), user.getName(), user.getPhoneNo(), backLabel);
    }
}
