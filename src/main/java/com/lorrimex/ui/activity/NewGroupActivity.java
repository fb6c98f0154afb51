/*
 * Lets the user choose a name, an image and members for a new group chat, then creates it through
 * ChatApiManager. Members can be chosen two ways that stay in step: a list row tap adds or removes
 * the matching token in the completion view, and the token callbacks then update selectedContacts,
 * the Contact's selected flag and the row's look. The group image is either a bundled avatar or
 * the temporary profile photo, tracked by useDefaultAvatar. createGroup validates the input,
 * writes the image under the profiles folder and sends the members to startGroupChat.
 */
package com.lorrimex.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrimex.R;
import com.lorrimex.Networking.ChatApiManager;
import com.lorrimex.adapter.FriendsAdapter2;
import com.lorrimex.customview.ContactsCompletionView;
import com.lorrimex.customview.tokenautocomplete.TokenClickStyle;
import com.lorrimex.customview.tokenautocomplete.TokenListener;
import com.lorrimex.dataaccess.UserRepository;
import com.lorrimex.db.ADUser;
import com.lorrimex.dialog.AvatarSelectionListener;
import com.lorrimex.dialog.ProfileImageDialog;
import com.lorrimex.helper.FileUtils;
import com.lorrimex.model.Contact;
import com.lorrimex.utility.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class NewGroupActivity extends AppCompatActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, TokenListener, AvatarSelectionListener {

	private ListView contactListView;
	private ImageView groupImageView;
	private EditText nameEditText;

	private FriendsAdapter2 contactsAdapter;

	private Bitmap groupBitmap;

	/**
	 * contacts backs the list adapter and allContacts backs the token adapter; loadContacts fills
	 * both with the same Contact objects in the same order.
	 */
	private List<Contact> contacts = new ArrayList<Contact>();
	/**
	 * Kept in step with the tokens by addToSelection and removeFromSelection; onContactClicked
	 * checks it to choose add or remove, and createGroup turns it into the member list.
	 */
	private List<Contact> selectedContacts = new ArrayList<Contact>();
	private List<Contact> allContacts = new ArrayList<Contact>();
	/**
	 * Also follows the tokens, but only validateInput reads it, requiring at least one entry.
	 */
	private List<Contact> selectedTokens = new ArrayList<Contact>();

	private ArrayAdapter<Contact> tokenAdapter;

	ContactsCompletionView completionView;

	private int avatarSize;
	private String groupName = "";

	/**
	 * True for a bundled avatar decoded into groupBitmap, false for the photo read from
	 * Temp/ProfileTemp.png; createGroup picks how to write the image file from this flag.
	 */
	private boolean useDefaultAvatar = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_group);
		initToolbar();
		loadContacts();
		findViews();
		setupAdapters();
		setListeners();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_top_anim, R.anim.slide_out_bottom_anim);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.new_group_image:
				showPhotoDialog();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
			case R.id.new_group_contact_listview:
				onContactClicked(view, position);
				break;
		}
	}

	@Override
	public void onAvatarClick(int avatarResId) {
		useDefaultAvatar = true;
		// The bitmap is decoded at its resource size, while onPhotoClick scales the temp photo to
		// avatarSize on both sides.
		groupBitmap = BitmapFactory.decodeResource(getResources(), avatarResId);
		groupImageView.setImageBitmap(groupBitmap);
	}

	@Override
	public void onPhotoClick() {
		useDefaultAvatar = false;
		groupBitmap = AppUtils.getScaledBitmap(AppUtils.getInstance().storagePath + "/Temp/ProfileTemp.png",
				avatarSize, avatarSize);
		groupImageView.setImageBitmap(groupBitmap);
	}

	@Override
	public void onTokenAdded(Object token) {
		// Finds the Contact in allContacts with indexOf, which compares by Contact.equals, and
		// records that instance; addToSelection then marks the token object itself.
		selectedTokens.add(allContacts.get(allContacts.indexOf((Contact) token)));
		addToSelection(token);

	}

	@Override
	public void onTokenRemoved(Object token) {
		removeFromSelection(token);
		selectedTokens.remove((Contact) token);

	}

	/**
	 * Private and called only from onTokenAdded, so a row tap reaches here after
	 * completionView.addObject reports the new token.
	 */
	private void addToSelection(Object token) {
		selectedContacts.add((Contact) token);
		// indexOf gives the row's list position directly because this list has no header view.
		int position = contacts.indexOf(token);
		Contact c = (Contact) token;
		c.setSelected(true);
		updateContactRow(position, true);
	}

	private void removeFromSelection(Object token) {
		selectedContacts.remove(token);
		int position = contacts.indexOf(token);
		Contact c = (Contact) token;
		c.setSelected(false);
		updateContactRow(position, false);
	}

	private void initToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.new_group_toolbar);
		setSupportActionBar(toolbar);
		TextView titleTV = (TextView) toolbar.findViewById(R.id.action_bar_title);
		ImageButton backButton = (ImageButton) toolbar.findViewById(R.id.action_bar_icon_left);
		Button createButton = (Button) toolbar.findViewById(R.id.action_bar_button_right);
		titleTV.setText("New Group");
		Drawable cross = AppUtils.changeIconColor(getResources().getDrawable(R.drawable.ic_cross), getResources()
				.getColor(R.color.text_color_white));
		backButton.setImageDrawable(cross);
		backButton.setContentDescription("Go back");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new NewGroupBackClickListener(this));
		createButton.setText("Create");
		createButton.setVisibility(View.VISIBLE);
		createButton.setOnClickListener(new NewGroupCreateClickListener(this));
	}

	private void loadContacts() {
		List<ADUser> users = UserRepository.getAllUsers(this);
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
			c.setSelected(false);
			contacts.add(c);
			allContacts.add(c);
		}
	}

	private void findViews() {
		completionView = (ContactsCompletionView) findViewById(R.id.new_group_contacts_completion_view);
		completionView.setTokenListener(this);
		completionView.allowDuplicates(false);
		completionView.setTokenClickStyle(TokenClickStyle.SelectDeselect);

		contactListView = (ListView) findViewById(R.id.new_group_contact_listview);

		groupImageView = (ImageView) findViewById(R.id.new_group_image);
		nameEditText = (EditText) findViewById(R.id.new_group_name);
		groupBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.avatar1_b);
		groupImageView.setImageBitmap(groupBitmap);
		// Read here before onPhotoClick can run, since the photo dialog opens only from the image
		// click wired in setListeners.
		avatarSize = (int) getResources().getDimension(R.dimen.friends_avatar);
	}

	private void setupAdapters() {
		contactsAdapter = new FriendsAdapter2(this, contacts);
		contactListView.setAdapter(contactsAdapter);

		tokenAdapter = new FriendsTokenAdapter(this, this, R.layout.item_list_friends, allContacts);
		completionView.setAdapter(tokenAdapter);

	}

	private void setListeners() {
		groupImageView.setOnClickListener(this);
		contactListView.setOnItemClickListener(this);
		contactListView.setOnScrollListener(new NewGroupScrollListener(this));
	}

	private void onContactClicked(View view, int position) {
		// The contact at this row decides between removing and adding; the token is taken from
		// allContacts at the same index, which holds the same object because loadContacts filled
		// both lists together.
		Contact c = contacts.get(position);

		if (selectedContacts.contains(c))
			completionView.removeObject(allContacts.get(position));
		else
			completionView.addObject(allContacts.get(position));

	}

	private void updateContactRow(int position, boolean addToSelection) {

		try {
			// getChildAt returns null when the row is off screen; the exception from the next line
			// is caught below, so for such rows only the Contact's selected flag changes.
			View pressedView = contactListView.getChildAt(position - contactListView.getFirstVisiblePosition());
			ImageView avatar = (ImageView) pressedView.findViewById(R.id.contacts_friends_image);
			AppUtils.pulseAnimation(this, avatar);
			ImageButton messageButton = (ImageButton) pressedView.findViewById(R.id.contacts_friends_chat_button);
			TextView name = (TextView) pressedView.findViewById(R.id.contacts_friends_name);

			int colorDarkGray = getResources().getColor(R.color.black_50a);
			int colorBlack = getResources().getColor(R.color.black);

			// Selecting dims the avatar, shows the message button and greys the name; deselecting
			// reverses each of these.
			if (addToSelection) {
				avatar.setAlpha(0.5f);
				AppUtils.startAnimation(this, R.anim.zoom_out_show, messageButton, true);
				name.setTextColor(colorDarkGray);
			}
			else {
				avatar.setAlpha(1.0f);
				AppUtils.startAnimation(this, R.anim.zoom_in_hide, messageButton, false);
				name.setTextColor(colorBlack);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	final void createGroup() {
		if (validateInput()) {
			String path = AppUtils.getInstance().storagePath;
			String destinationFolder = path + "/Profiles/";
			// The current time in milliseconds gives each attempt its own name,
			// thread_<millis>.png, under the profiles folder.
			String fileName = "thread_" + System.currentTimeMillis() + ".png";
			boolean fileCreated = false;
			if (useDefaultAvatar)
				fileCreated = FileUtils.copyBitmap(groupBitmap, destinationFolder, fileName, true);
			else {
				String filePath = path + "/Temp/ProfileTemp.png";
				fileCreated = FileUtils.copyImageFile(filePath, destinationFolder, fileName);
			}
			// When the image copy fails, nothing is sent and no message is shown.
			if (fileCreated) {

				List<ADUser> users = new LinkedList<ADUser>();

				// Each selected Contact is mapped back to its stored ADUser by phone number before
				// the API call.
				for (Contact c : selectedContacts) {
					users.add(UserRepository
							.getUserForPhoneNo(BoloApplication.appContext, c.getPhoneNo()));
				}

				ChatApiManager.getInstance().startGroupChat(users, groupName,
						new File(destinationFolder + fileName), null, new NewGroupLookupCallback(this),
						new NewGroupCreatedCallback(this));
			}
		}
	}

	private boolean validateInput() {
		boolean valid = false;
		// Stores the trimmed name in groupName as a side effect; createGroup passes that field to
		// startGroupChat, so validation must run first.
		groupName = nameEditText.getText().toString().trim();
		// A name of only spaces trims to empty and shakes the name field; a valid name with no
		// tokens shakes the completion view instead.
		if (groupName != null && !TextUtils.isEmpty(groupName) && !groupName.equals(""))
			if (selectedTokens.size() < 1) {
				AppUtils.shakeAnimation(completionView);
				valid = false;
			}
			else
				valid = true;
		else {
			AppUtils.shakeAnimation(nameEditText);
			valid = false;
		}
		return valid;
	}

	private void showPhotoDialog() {
		ProfileImageDialog dialog = ProfileImageDialog.newInstance();
		dialog.show(getSupportFragmentManager(), "PhotoDialog");
	}

}
