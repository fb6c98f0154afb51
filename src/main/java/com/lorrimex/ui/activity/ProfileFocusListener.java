/*
 * Hides the profile photo options when its field gains focus while the photo layout is showing;
 * losing focus changes nothing.
 */
package com.lorrimex.ui.activity;

import android.view.View;

class ProfileFocusListener implements View.OnFocusChangeListener {
    final ProfileActivity activity;

    ProfileFocusListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (activity.photoLayout.getVisibility() == View.VISIBLE) {
                activity.hidePhotoOptions();
            }
        }
    }
}
