/*
 * Shows the users returned by UserRepository.getUsersNotOnBolo as a list of invite candidates, all
 * of them selected at first. onCreate builds the toolbar, turns each ADUser into a Contact, sets
 * up the list with a blank header and footer, and routes row and button clicks back to this
 * activity. Tapping a row flips that Contact's selected flag and restyles the visible row at once.
 * The select-all and unselect-all buttons set every flag and let the adapter redraw. The contacts
 * list is given to the adapter and changed by these handlers.
 */
package com.lorrimex.ui.activity;

import android.graphics.drawable.Drawable;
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
import com.lorrimex.adapter.ContactsAdapter;
import com.lorrimex.dataaccess.UserRepository;
import com.lorrimex.db.ADUser;
import com.lorrimex.model.Contact;
import com.lorrimex.utility.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class InviteActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private View headerView;

	private ListView listView;
	private Button selectAllButton;
	private Button unselectAllButton;

	/**
	 * Filled once by loadContacts and handed to the adapter in setupAdapter; the handlers below
	 * only change the selected flag on these entries.
	 */
	private List<Contact> contacts = new ArrayList<Contact>();

	ContactsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite);
		// Inflated before findViews, which adds it to the list as the header (the footer is a
		// second blank view).
		headerView = getLayoutInflater().inflate(R.layout.header_list_blank, null);
		// loadContacts must run before setupAdapter so the adapter starts with the full list, and
		// findViews before setListeners so the view fields are set when listeners are attached.
		initToolbar();
		loadContacts();
		findViews();
		setupAdapter();
		setListeners();
		// Runs on every open, so the invite tip flag is stored as the string "false" once this
		// screen has been shown.
		AppUtils.saveToSharedPrefs(this, "InviteContactsTipHint", "false");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_top_anim, R.anim.slide_out_bottom_anim);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.invite_select_all_button:
				selectAll();
				break;
			case R.id.invite_unselect_all_button:
				unselectAll();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
			case R.id.invite_contact_listview:
				toggleContact(position);
				break;
		}
	}

	private void initToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.invite_toolbar);
		setSupportActionBar(toolbar);
		TextView titleTV = (TextView) toolbar.findViewById(R.id.action_bar_title);
		ImageButton backButton = (ImageButton) toolbar.findViewById(R.id.action_bar_icon_left);
		Button sendButton = (Button) toolbar.findViewById(R.id.action_bar_button_right);
		titleTV.setText("Invite friends");
		Drawable cross = AppUtils.changeIconColor(getResources().getDrawable(R.drawable.ic_cross), getResources()
				.getColor(R.color.text_color_white));
		backButton.setImageDrawable(cross);
		backButton.setContentDescription("Go back");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new InviteBackClickListener(this));
		sendButton.setText("Send");
		sendButton.setVisibility(View.VISIBLE);
		sendButton.setOnClickListener(new InviteSendClickListener(this, sendButton));
	}

	private void loadContacts() {
		List<ADUser> users = UserRepository.getUsersNotOnBolo(this);
		Contact c;
		for (ADUser u : users) {
			c = new Contact();
			c.setUserId(u.getUserId());
			c.setPhoneNo(u.getPhoneNo());
			c.setName(u.getName());
			c.setIsBlocked(u.getIsBlocked());
			c.setImageURL(u.getImageURL());
			c.setFriend(u.getFriend());
			c.setActiveDate(u.getActiveDate());
			c.setSelected(true);
			contacts.add(c);
		}
	}

	private void findViews() {

		listView = (ListView) findViewById(R.id.invite_contact_listview);
		// Header and footer are added as non-selectable, which puts every contact row one list
		// position after its index in contacts; toggleContact relies on that offset.
		listView.addHeaderView(headerView, null, false);
		listView.addFooterView(getLayoutInflater().inflate(R.layout.header_list_blank, null), null, false);
		selectAllButton = (Button) findViewById(R.id.invite_select_all_button);
		unselectAllButton = (Button) findViewById(R.id.invite_unselect_all_button);
	}

	private void setupAdapter() {
		adapter = new ContactsAdapter(this, contacts);
		listView.setAdapter(adapter);

	}

	private void setListeners() {

		listView.setOnItemClickListener(this);
		selectAllButton.setOnClickListener(this);
		unselectAllButton.setOnClickListener(this);

	}

	private void toggleContact(int position) {


		// The click position and getFirstVisiblePosition both count the header, so their
		// difference is the child index on screen; e.g. position 5 with first visible 3 gives
		// child 2.
		View pressedView = listView.getChildAt(position - listView.getFirstVisiblePosition());
		ImageView avatar = (ImageView) pressedView.findViewById(R.id.contacts_friends_image);
		AppUtils.pulseAnimation(this, avatar);
		ImageButton messageButton = (ImageButton) pressedView.findViewById(R.id.contacts_friends_chat_button);
		TextView name = (TextView) pressedView.findViewById(R.id.contacts_friends_name);

		int colorDarkGray = getResources().getColor(R.color.black_50a);
		int colorBlack = getResources().getColor(R.color.black);

		// the list has a header view, so list positions are one ahead of the contacts
		Contact c = contacts.get(position - 1);
		boolean isCurrentlySelected = c.isSelected();
		System.out.println("name: " + c.getName() + " selected: " + isCurrentlySelected);

		// A selected contact is being deselected: the avatar drops to half opacity, the message
		// button hides and the name turns grey; the else branch restores all three.
		if (isCurrentlySelected) {
			avatar.setAlpha(0.5f);
			AppUtils.startAnimation(this, R.anim.zoom_in_hide, messageButton, false);
			name.setTextColor(colorDarkGray);
			c.setSelected(false);
		}
		else {
			avatar.setAlpha(1.0f);
			AppUtils.startAnimation(this, R.anim.zoom_out_show, messageButton, true);
			name.setTextColor(colorBlack);
			c.setSelected(true);
		}

	}

	/**
	 * Only the data flags change here; notifyDataSetChanged makes the adapter rebuild the visible
	 * rows, whereas toggleContact restyles one row directly.
	 */
	private void selectAll() {
		int size = contacts.size();
		for (int i = 0; i < size; i++) {

			Contact c = contacts.get(i);
			c.setSelected(true);

		}
		adapter.notifyDataSetChanged();
	}

	private void unselectAll() {
		int size = contacts.size();
		for (int i = 0; i < size; i++) {

			Contact c = contacts.get(i);
			c.setSelected(false);

		}
		adapter.notifyDataSetChanged();

	}

}
