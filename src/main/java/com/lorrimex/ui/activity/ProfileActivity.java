/*
 * Edits the user's profile name and picture, either as a first setup when the intent carries no
 * userId or for an existing profile. The picture can be one of six bundled avatars or an image
 * from the camera or gallery screens; imagePath, imageChanged and usingDrawableAvatar record the
 * choice, set by onActivityResult and selectAvatar. saveProfile checks the connection and the
 * name, stores the user through UserRepository, copies the picture into the profiles folder and
 * uploads it. finishSave then either finishes at once or sends the new name to the server first. A
 * photo options panel slides in over the done button, and back presses close it before leaving.
 */
package com.lorrimex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorrimex.R;
import com.lorrimex.Networking.ChatApiManager;
import com.lorrimex.Networking.Interfaces.JsonResultCallback;
import com.lorrimex.dataaccess.UserRepository;
import com.lorrimex.db.ADUser;
import com.lorrimex.event.StringFlag;
import com.lorrimex.helper.FileUtils;
import com.lorrimex.helper.NetworkUtils;
import com.lorrimex.helper.UserSession;
import com.lorrimex.utility.AppUtils;

import java.io.File;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {

	private ImageView avatarView;
	private Button doneButton, cameraButton, galleryButton;
	private Bitmap avatarBitmap;

	private RelativeLayout mainLayout;
	LinearLayout photoLayout;
	private LinearLayout avatarListLayout;
	private ImageButton closeButton;
	private EditText nameEditText;

	/**
	 * Pixel sizes read from dimension resources in findViews; the first two drive the done
	 * button's saving and done animations.
	 */
	private int verifyButtonWidth, buttonHeight, profileImageSize;

	String originalName;

	String name;
	private String imagePath;

	/**
	 * Both come from getLongExtra with 0 as the default, so a missing userId reads as 0 and
	 * loadProfileImage treats the screen as a new profile.
	 */
	private Long userId, phoneNo;

	private int[] avatarResIds = {R.drawable.avatar1_t, R.drawable.avatar2_t, R.drawable.avatar3_t, R.drawable.avatar4_t, R.drawable.avatar5_t,
			R.drawable.avatar6_t};

	/**
	 * When true, imagePath holds a drawable name rather than a file path; imageChanged decides
	 * whether saveAvatarLocally writes and uploads anything.
	 */
	private boolean usingDrawableAvatar;

	/**
	 * Set in onDestroy so that onBackPressed ignores presses after teardown.
	 */
	private boolean destroyed = false;
	private boolean imageChanged = false;

	boolean fromSettings = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);

		destroyed = false;

		readIntent();// This would have the username/phoneNo/userId
		findViews();
		setListeners();
		addAvatarOptions();
		loadProfileImage();
	}

	@Override
	public void onBackPressed() {

		boolean active = false;
		// isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			active = !isFinishing() && !isDestroyed();
		}
		else if (!isFinishing()) {
			active = true;
		}
		if (active && !destroyed) {
			// While the photo options panel is open, back only closes it.
			if (photoLayout.getVisibility() == View.VISIBLE)
				hidePhotoOptions();
			else {
				super.onBackPressed();
				overridePendingTransition(R.anim.slide_in_bottom_anim, R.anim.slide_out_top_anim);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
		if (avatarBitmap != null) {
			avatarBitmap.recycle();
			avatarBitmap = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// The current bitmap is recycled before it is replaced below.
			if (avatarBitmap != null)
				avatarBitmap.recycle();
			usingDrawableAvatar = false;
			// Code 1 turns the returned bitmap into a file path; openGallery and openCamera both
			// request code 2, so only code 2 comes from them.
			if (requestCode == 1) { // bitmap returned in the result extras
				imageChanged = true;
				avatarBitmap = (Bitmap) data.getExtras().get("data");

				Uri selectedImageUri = AppUtils.getUriFromBitmap(this, avatarBitmap);
				imagePath = AppUtils.getPathFromUri(this, selectedImageUri);

			}
			else if (requestCode == 2) { // image already copied to the temp file
				imageChanged = true;
				imagePath = AppUtils.getInstance().storagePath + "/Temp/ProfileTemp.png";
			}

			// Both branches leave a file path, so the preview is reloaded from disk at
			// profileImageSize; any other request code reloads from the previous imagePath.
			avatarBitmap = AppUtils.getScaledBitmap(imagePath, profileImageSize, profileImageSize);
			avatarView.setImageBitmap(avatarBitmap);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.profile_main_layout:
				if (photoLayout.getVisibility() == View.VISIBLE)
					hidePhotoOptions();
				break;
			case R.id.profile_close_button:
				onBackPressed();
				break;
			case R.id.profile_image:
				AppUtils.hideKeyboard(this);
				if (photoLayout.getVisibility() == View.VISIBLE)
					hidePhotoOptions();
				else
					showPhotoOptions();
				break;
			case R.id.profile_done_button:
				saveProfile();
				break;
			case R.id.profile_gallery_button:
				hidePhotoOptions();
				openGallery();
				break;
			case R.id.profile_camera_button:
				hidePhotoOptions();
				openCamera();
				break;
		}
	}

	private void readIntent() {
		Intent intent = getIntent();
		phoneNo = intent.getLongExtra("phoneNo", 0l);
		userId = intent.getLongExtra("userId", 0l);
		originalName = intent.getStringExtra("name");
		name = intent.getStringExtra("name");
		fromSettings = intent.getBooleanExtra("FromSettings", false);
	}

	private void findViews() {
		mainLayout = (RelativeLayout) findViewById(R.id.profile_main_layout);
		nameEditText = (EditText) findViewById(R.id.profile_name);
		avatarView = (ImageView) findViewById(R.id.profile_image);
		doneButton = (Button) findViewById(R.id.profile_done_button);
		galleryButton = (Button) findViewById(R.id.profile_gallery_button);
		cameraButton = (Button) findViewById(R.id.profile_camera_button);
		photoLayout = (LinearLayout) findViewById(R.id.set_photo_layout);
		avatarListLayout = (LinearLayout) findViewById(R.id.profile_avatar_list_layout);
		closeButton = (ImageButton) findViewById(R.id.profile_close_button);
		Drawable cross = AppUtils.changeIconColor(getResources().getDrawable(R.drawable.ic_cross), getResources()
				.getColor(R.color.text_color_message));
		closeButton.setImageDrawable(cross);

		verifyButtonWidth = (int) getResources().getDimension(R.dimen.verify_button);
		buttonHeight = (int) getResources().getDimension(R.dimen.fortyeight);
		profileImageSize = (int) getResources().getDimension(R.dimen.profile_image);
	}

	private void setListeners() {
		mainLayout.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		doneButton.setOnClickListener(this);
		galleryButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		nameEditText.setOnFocusChangeListener(new ProfileFocusListener(this));

	}

	private void addAvatarOptions() {
		int size = (int) getResources().getDimension(R.dimen.profile_avatar_image);
		int left = (int) getResources().getDimension(R.dimen.four);
		// Each option's click listener gets its index i, 0 to 5, into avatarResIds; the thumbnails
		// are laid out in a row, each with the four dimension as left margin.
		int count = avatarResIds.length;
		for (int i = 0; i < count; i++) {
			ImageView option = createAvatarImageView(size, left);
			option.setImageResource(avatarResIds[i]);
			option.setOnClickListener(new ProfileOptionClickListener(this, i));
			avatarListLayout.addView(option);
		}
	}

	public ImageView createAvatarImageView(int size, int left) {
		ImageView avatarImageView = new ImageView(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
		lp.setMargins(left, 0, 0, 0);
		avatarImageView.setLayoutParams(lp);
		avatarImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		avatarImageView.setClickable(true);
		return avatarImageView;
	}

	final void selectAvatar(int index) {
		imageChanged = true;
		usingDrawableAvatar = true;
		// The thumbnail's resource entry name has _t swapped for _b, e.g. avatar2_t becomes
		// avatar2_b; saveAvatarLocally later looks that name up as a drawable.
		imagePath = getResources().getResourceEntryName(avatarResIds[index]);
		imagePath = imagePath.replace("_t", "_b");
		avatarView.setImageResource(avatarResIds[index]);
		if (photoLayout.getVisibility() == View.VISIBLE)
			hidePhotoOptions();
	}

	private void saveProfile() {
		// With no connection the done button shakes and nothing is saved, not even in the local
		// database.
		if (!NetworkUtils.isInternetConnected(this)) {
			AppUtils.shakeAnimation(doneButton);
		}
		else if (validateName()) {
			showSavingAnimation(); // shown while the profile is being saved
			String path = AppUtils.getInstance().storagePath;
			String destinationFolder = path + "/Profiles/";
			Long currentUserId = UserSession.getInstance().getUserId();

			ADUser dbUser = UserRepository.getUserForId(this, currentUserId);
			// An existing user keeps its image URL unless a new picture was chosen, while a new
			// row always takes imagePath; either way the stored value is imagePath before
			// saveAvatarLocally rewrites it to the profiles path.
			if (dbUser != null) {
				dbUser.setName(name);
				if (imageChanged) {
					dbUser.setImageURL(imagePath);
				}
			}
			else {
				dbUser = new ADUser();
				dbUser.setUserId(currentUserId);
				dbUser.setName(name);
				dbUser.setImageURL(imagePath);

			}

			// The database write comes before the file copy and upload, and finishSave is called
			// as soon as saveAvatarLocally returns.
			UserRepository.insertOrUpdate(this, dbUser);

			saveAvatarLocally(currentUserId, destinationFolder);
			finishSave();
		}
	}

	private void openGallery() {
		startActivityForResult(new Intent(this, GalleryActivity.class), 2);
	}

	private void openCamera() {
		startActivityForResult(new Intent(this, CameraOnlyActivity.class), 2);
	}

	private boolean validateName() {
		boolean valid = false;
		// Sets the name field used by saveProfile and updateName; an entry of only spaces trims to
		// empty and fails.
		name = nameEditText.getText().toString().trim();
		if (name != null && !TextUtils.isEmpty(name) && !name.equals(""))
			valid = true;
		else {
			AppUtils.shakeAnimation(nameEditText);
			valid = false;
		}
		return valid;
	}

	private void updateName(JsonResultCallback<Boolean, JSONObject> callback) {
		// phoneNo comes from the intent; the caller's callback is wrapped in
		// ProfileNameSaveCallback.
		ChatApiManager.getInstance().setName(name, phoneNo, new ProfileNameSaveCallback(
				this, callback));
	}

	final void uploadProfileImage() {
		File sourceFile = new File(imagePath);
		ChatApiManager.getInstance().setProfileImage(sourceFile, new ProfileNameRetryCallback(
				this));
	}

	final void goHome() {
		Intent intent = new Intent(this, HomeTabActivity.class);
		// The extra is the string "true", not a boolean; onBackPressed then closes this screen,
		// subject to its photo-panel and destroyed checks.
		intent.putExtra("FirstTime", "true");
		startActivity(intent);
		onBackPressed();
	}

	private void showPhotoOptions() {
		// showPhotoOptions hides the done button itself, while hidePhotoOptions passes it to the
		// animation listener along with the panel.
		doneButton.setVisibility(View.GONE);
		AppUtils.startAnimation(this, R.anim.avatar_layout_slide_in_down, photoLayout, true);
	}

	final void hidePhotoOptions() {
		startAnimation(this, R.anim.avatar_layout_slide_out_down, photoLayout,
				doneButton, false);
	}

	private void showSavingAnimation() {
		// The saving and done animations pass verifyButtonWidth and buttonHeight in opposite order
		// to each other.
		AppUtils.loadAnimation(this, verifyButtonWidth, buttonHeight, buttonHeight, buttonHeight,
				doneButton, "Done", true);
	}

	final void showDoneAnimation() {
		AppUtils.loadAnimation(this, buttonHeight, buttonHeight, verifyButtonWidth, buttonHeight,
				doneButton, "Done", true);
	}

	public static void startAnimation(Context context, int animResId, View view, View view2,
					  boolean show) {
		Animation animation = AnimationUtils.loadAnimation(context, animResId);
		animation.setAnimationListener(new ViewSwapAnimationListener(show, view, view2));
		view.startAnimation(animation);
	}

	private void loadProfileImage() {
		// A userId of 0 selects the second avatar (index 1) as the default and hides the close
		// button; otherwise the saved file Profiles/<userId>.png is shown along with the name from
		// the intent.
		if (userId.equals(0l)) {
			selectAvatar(1);
			closeButton.setVisibility(View.GONE);
		}
		else {
			String path = AppUtils.getInstance().storagePath;
			String localProfileImageFile = path + "/Profiles/" + userId + ".png";
			avatarBitmap = AppUtils.getScaledBitmap(localProfileImageFile, profileImageSize,
					profileImageSize);

			avatarView.setImageBitmap(avatarBitmap);
			nameEditText.setText(name);
			closeButton.setVisibility(View.VISIBLE);
		}

	}

	private void saveAvatarLocally(Long currentUserId, String destinationFolder) { // copy the chosen
		// image into the profiles folder and upload it
		if (imageChanged) {
			String fileName = currentUserId + ".png";
			if (usingDrawableAvatar) {
				// imagePath holds a name such as avatar2_b here, resolved to a drawable id in this
				// app's package.
				int resId = getResources().getIdentifier(imagePath, "drawable", getPackageName());
				avatarBitmap = BitmapFactory.decodeResource(getResources(), resId);
				AppUtils.copyBitmap(avatarBitmap, destinationFolder, fileName);
			}
			else {
				FileUtils.copyImageFile(imagePath, destinationFolder, fileName);
			}
			// From here imagePath is the copied file, which is what uploadProfileImage reads.
			imagePath = destinationFolder + fileName;
			// The cached image for this user id is dropped and replaced by the new file.
			BoloApplication.getImageLoader().clearImageFromMemoryCache(
					currentUserId.toString());
			BoloApplication.getImageLoader().saveImageInMemoryCache(currentUserId, imagePath);
			if (imagePath != null)
				uploadProfileImage();
		}
	}

	private void finishSave() {
		// An unchanged name, compared ignoring case against the untrimmed field text, skips the
		// server call: a StringFlag is posted and ProfileFinishTask runs on the main handler.
		// Otherwise the name goes to setName first, with ProfileCreateCallback handling the reply.
		if (nameEditText.getText().toString().equalsIgnoreCase(originalName)) {
			EventBus.getDefault().post(
					new StringFlag(true, name));
			BoloApplication.mainHandler.post(new ProfileFinishTask(this));
		}
		else {
			updateName(new ProfileCreateCallback(this));
		}
	}

}
