/*
 * A full-width dialog anchored to the bottom of the screen that offers the gallery, the camera or
 * one of a fixed set of avatar images as the profile image. onCreateDialog sets up the window,
 * wires the buttons and fills the avatar row, giving each image an AvatarClickListener that holds
 * its array index. Gallery and camera open activities for a result. A successful result calls the
 * host's onPhotoClick and closes the dialog.
 */
package com.lorrimex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorrimex.R;
import com.lorrimex.ui.activity.CameraOnlyActivity;
import com.lorrimex.ui.activity.GalleryActivity;
import com.lorrimex.utility.AppUtils;

public class ProfileImageDialog extends ActivityHolderDialogFragment<AvatarSelectionListener> implements View.OnClickListener {
    /**
     * AvatarClickListener indexes into this array by the loop position given in populateAvatars,
     * so the order here must match the row.
     */
    int[] avatarResIds = {R.drawable.avatar1_t, R.drawable.avatar2_t, R.drawable.avatar3_t, R.drawable.avatar4_t, R.drawable.avatar5_t, R.drawable.avatar6_t};
    private Button galleryButton;
    private Button cameraButton;
    private LinearLayout avatarListLayout;
    /**
     * Package-private so AvatarClickListener can write it; onActivityResult may also store a photo
     * path here.
     */
    String selectedAvatarName;

    public static ProfileImageDialog newInstance() {
        return new ProfileImageDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.customFullScreenDialogTheme);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_profile_image, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is taken from the screen metrics so the window spans the screen, and the gravity
        // pins it to the bottom.
        params.width = AppUtils.getScreenWidthMetrics(getActivity());
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.dialog_fragment_animation);
        // Views must be found before listeners are set and avatars are added, because both steps
        // use the fields that initViews fills.
        initViews(view);
        setClickListeners();
        populateAvatars();
        return dialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_profile_gallery_button:
                openGallery();
                break;
            case R.id.dialog_profile_camera_button:
                openCamera();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        // A result that is not OK, such as the user backing out, leaves the dialog open and the
        // host is not told.
        if (resultCode == activity.RESULT_OK) {
            if (requestCode == 1) {
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                Uri tempUri = AppUtils.getUriFromBitmap(getActivity(), bitmap);
                selectedAvatarName = AppUtils.getPathFromUri(getActivity(), tempUri);
            }
            getActivityInstance().onPhotoClick();
            dismiss();
        }
    }

    private void initViews(View view) {
        galleryButton = (Button) view.findViewById(R.id.dialog_profile_gallery_button);
        cameraButton = (Button) view.findViewById(R.id.dialog_profile_camera_button);
        avatarListLayout = (LinearLayout) view.findViewById(R.id.dialog_profile_avatar_list_layout);
    }

    private void setClickListeners() {
        galleryButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
    }

    private void populateAvatars() {
        // The float dimensions are truncated to int; each avatar is an imageLength square with
        // leftMargin before it.
        final int imageLength = (int) getResources().getDimension(R.dimen.profile_avatar_image);
        final int leftMargin = (int) getResources().getDimension(R.dimen.four);
        int drawable = 0;
        for (int i = 0, size = avatarResIds.length; i < size; i++) {
            ImageView avatar = createAvatarImageView(imageLength, leftMargin);
            drawable = avatarResIds[i];
            avatar.setImageResource(drawable);
            // The loop index is passed rather than the resource id, so the listener can read both
            // the id and its entry name from avatarResIds.
            avatar.setOnClickListener(new AvatarClickListener(this, i));
            avatarListLayout.addView(avatar);
        }
    }

    /**
     * Builds one square, center-cropped, clickable ImageView with only a left margin; the caller
     * sets its image and listener.
     */
    public ImageView createAvatarImageView(int imageLength, int leftMargin) {
        ImageView avatar = new ImageView(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageLength, imageLength);
        layoutParams.setMargins(leftMargin, 0, 0, 0);
        avatar.setLayoutParams(layoutParams);
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        avatar.setClickable(true);
        return avatar;
    }

    private void openGallery() {
        Intent intent = new Intent(getActivity(), GalleryActivity.class);
        // The result comes back to this fragment's onActivityResult.
        startActivityForResult(intent, 2);
    }

    private void openCamera() {
        Intent intent = new Intent(getActivity(), CameraOnlyActivity.class);
        startActivityForResult(intent, 2);
    }
}
