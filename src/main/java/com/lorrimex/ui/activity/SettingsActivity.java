/*
 * Shows the signed-in user's photo, name and formatted phone number taken from UserSession, and
 * routes taps to the profile view, profile editing, number change and an email chooser. The
 * activity registers with EventBus in onStart and unregisters in onDestroy; while registered, a
 * StringFlag event updates the name and reloads the photo, and an IdHolder event updates the phone
 * number. The loaded profile Bitmap is held here and recycled when an event replaces it and in
 * onDestroy.
 */
package com.lorrimex.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrimex.R;
import com.lorrimex.event.IdHolder;
import com.lorrimex.event.StringFlag;
import com.lorrimex.helper.UserSession;
import com.lorrimex.utility.AppUtils;
import com.lorrimex.utility.PhoneFormatter;

import de.greenrobot.event.EventBus;

/**
 * Activity for User Settings, such as Edit Profile and Change Number.
 */

public class SettingsActivity extends AppCompatActivity implements
		View.OnClickListener {

	private RelativeLayout themeLayout;
	private LinearLayout contactUsLayout;
	private LinearLayout editProfileLayout;
	private LinearLayout changePhoneLayout;
	private ImageView profileImage;
	private ImageView editIcon;
	private ImageView changePhoneIcon;
	private TextView profileName;
	private TextView profilePhone;
	private Long userId;
	private Long phoneNo;
	private String userName;
	@SuppressWarnings("unused")
	private int hundredSize;
	@SuppressWarnings("unused")
	private int twoHundredSize;
	@SuppressWarnings("unused")
	private int eightSize;
	private int profileImageSize;
	/**
	 * Bitmap shown in profileImage; recycled before an event replaces it and again in onDestroy.
	 */
	private Bitmap profileBitmap;
	private int[] scratchPixels;
	private int pixelCount = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		setupToolbar();
		bindViews();
		setListeners();
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart runs on every return to the foreground, so the check avoids registering twice;
		// unregistering happens only in onDestroy, so events still arrive while the activity is
		// stopped.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (profileBitmap != null) {
			profileBitmap.recycle();
			profileBitmap = null;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// This slide pair reverses the one used when opening edit profile or change number.
		overridePendingTransition(R.anim.slide_in_bottom_anim,
				R.anim.slide_out_top_anim);
	}

	@Override
	public void onClick(View settingsView) {
		switch (settingsView.getId()) {
		case R.id.settings_profile_image:
			openProfile();
			break;
		case R.id.settings_edit_profile_layout:
			openEditProfile();
			break;
		case R.id.settings_change_phone_number_layout:
			openChangeNumber();
			break;
		case R.id.settings_contact_us_layout:
			contactUs();
			break;
		}
	}

	/**
	 * EventBus callback for name change
	 */
	public void onEvent(StringFlag event) {
		// The drawable is cleared before recycling so the view is not left holding a recycled
		// bitmap.
		if (profileBitmap != null) {
			profileImage.setImageDrawable(null);
			profileBitmap.recycle();
		}
		// Loads from storagePath first; if absent, it falls back to the app-specific root folder
		// and copies that image into storagePath/Profiles so later loads find it there. A failed
		// copy is only logged.
		profileBitmap = AppUtils.getScaledBitmap(
				AppUtils.getInstance().storagePath
						+ "/Profiles/" + userId + ".png",
				profileImageSize, profileImageSize);
		if (profileBitmap != null) {
			profileImage.setImageBitmap(profileBitmap);
		} else {
			profileBitmap = AppUtils.getScaledBitmap(
					AppUtils.getAppSpecificRootFolder()
							+ "/Profiles/" + userId + ".png",
					profileImageSize, profileImageSize);
			if (profileBitmap != null) {
				profileImage.setImageBitmap(profileBitmap);
				boolean isSaved = AppUtils.copyBitmap(profileBitmap,
						AppUtils.getInstance().storagePath
								+ "/Profiles/", userId + ".png");
				if (!isSaved) {
					Log.e("Copy User Profile", "Failed");
				}
			}
		}
		// The name comes from the event text whether or not a photo was found.
		profileName.setText(event.text);
	}

	/**
	 * EventBus callback for phone number change
	 */
	public void onEvent(IdHolder event) {
		// The event id is taken as the new phone number, and its string form is passed to
		// PhoneFormatter.
		phoneNo = event.id;
		String formattedPhoneNo = PhoneFormatter
				.formattedPhoneNumber(phoneNo.toString());
		profilePhone.setText(formattedPhoneNo);
	}

	private void setupToolbar() {
		Toolbar actionBar = (Toolbar) findViewById(R.id.settings_toolbar);
		setSupportActionBar(actionBar);
		TextView actionBarTitle = (TextView) actionBar
				.findViewById(R.id.action_bar_title);
		ImageButton backImageButton = (ImageButton) actionBar
				.findViewById(R.id.action_bar_icon_left);
		actionBarTitle.setText("Settings");
		Drawable backDrawable = getResources().getDrawable(R.drawable.ic_cross);
		int backImageColorResId = R.color.text_color_white;
		// The variable is reused to hold the resolved colour value rather than the resource id.
		backImageColorResId = getResources().getColor(backImageColorResId);
		backDrawable = AppUtils.changeIconColor(backDrawable,
				backImageColorResId);
		backImageButton.setContentDescription("Go back");
		backImageButton.setImageDrawable(backDrawable);
		backImageButton.setVisibility(View.VISIBLE);
		// Clicks on the toolbar cross button are handled by SettingsBackClickListener.
		backImageButton
				.setOnClickListener(new SettingsBackClickListener(SettingsActivity.this));
	}

	/**
	 * Method to bind and initialize the views for the Settings Activity.
	 */

	private void bindViews() {
		themeLayout = (RelativeLayout) findViewById(R.id.settings_theme_layout);
		contactUsLayout = (LinearLayout) findViewById(R.id.settings_contact_us_layout);
		editProfileLayout = (LinearLayout) findViewById(R.id.settings_edit_profile_layout);
		changePhoneLayout = (LinearLayout) findViewById(R.id.settings_change_phone_number_layout);
		profileImage = (ImageView) findViewById(R.id.settings_profile_image);
		profileName = (TextView) findViewById(R.id.settings_profile_name);
		profilePhone = (TextView) findViewById(R.id.settings_profile_phone_number);
		int iconColorResId = R.color.text_color_message;
		iconColorResId = getResources().getColor(iconColorResId);
		editIcon = (ImageView) findViewById(R.id.settings_edit_icon);
		Drawable editDrawable = getResources().getDrawable(R.drawable.ic_edit);
		editDrawable = AppUtils.changeIconColor(editDrawable, iconColorResId);
		editIcon.setImageDrawable(editDrawable);
		changePhoneIcon = (ImageView) findViewById(R.id.settings_change_phone_icon);
		Drawable mobileDrawable = getResources().getDrawable(R.drawable.ic_mobile);
		mobileDrawable = AppUtils.changeIconColor(mobileDrawable,
				iconColorResId);
		changePhoneIcon.setImageDrawable(mobileDrawable);
		scratchPixels = new int[pixelCount];
		hundredSize = (int) (getResources().getDimension(R.dimen.hundred));
		twoHundredSize = (int) (getResources().getDimension(R.dimen.twohundred));
		eightSize = (int) (getResources().getDimension(R.dimen.eight));
		// The photo is requested from getScaledBitmap at this square size.
		profileImageSize = (int) (getResources()
				.getDimension(R.dimen.profile_image));
		UserSession userSession = UserSession.getInstance();
		userId = userSession.getUserId();
		userName = userSession.getUserName();
		phoneNo = userSession.getPhoneNo();
		// The first load reads only storagePath; the fallback folder is tried only in
		// onEvent(StringFlag). phoneNo must be non-null for the toString below.
		profileBitmap = AppUtils.getScaledBitmap(
				AppUtils.getInstance().storagePath
						+ "/Profiles/" + userId + ".png",
				profileImageSize, profileImageSize);
		profileImage.setImageBitmap(profileBitmap);
		profileName.setText(userName);
		String formattedPhoneNo = PhoneFormatter
				.formattedPhoneNumber(phoneNo.toString());
		profilePhone.setText(formattedPhoneNo);
	}

	/**
	 * Method to set event listeners for the views in the Activity.
	 */
	private void setListeners() {
		profileImage.setOnClickListener(this);
		contactUsLayout.setOnClickListener(this);
		editProfileLayout.setOnClickListener(this);
		changePhoneLayout.setOnClickListener(this);
	}

	/**
	 * Method to show the user's own profile.
	 */

	private void openProfile() {
		AppUtils.showProfile(SettingsActivity.this, userId, userName, phoneNo,
				"self_user");
	}

	private void contactUs() {
		// ACTION_SENDTO with a mailto URI limits the chooser to email apps, and the subject is
		// prefilled.
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
				"mailto", "hi@talkly.example", null));
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Mail from Talkly User");
		startActivity(Intent.createChooser(emailIntent, "Contact Talkly"));
	}

	/**
	 * Method start the ProfileActivity with user's own user id, phone number
	 * and name.
	 */
	private void openEditProfile() {
		Intent editProfileIntent = new Intent(SettingsActivity.this,
				ProfileActivity.class);
		// Values are read from UserSession at tap time, not from this activity's fields;
		// FromSettings is sent as true.
		editProfileIntent
				.putExtra("userId", UserSession.getInstance().getUserId());
		editProfileIntent.putExtra("phoneNo", UserSession.getInstance()
				.getPhoneNo());
		editProfileIntent.putExtra("name", UserSession.getInstance()
				.getUserName());
		editProfileIntent.putExtra("FromSettings", true);
		startActivity(editProfileIntent);
		overridePendingTransition(R.anim.slide_in_top_anim,
				R.anim.slide_out_bottom_anim);
	}

	/**
	 * Method to start the ChangeNumberActivity.
	 */

	private void openChangeNumber() {
		Intent editNumberIntent = new Intent(SettingsActivity.this,
				ChangeNumberActivity.class);
		startActivity(editNumberIntent);
		overridePendingTransition(R.anim.slide_in_top_anim,
				R.anim.slide_out_bottom_anim);
	}
}
