/*
 * Click listener bound to one avatar option: on each click, the position fixed at construction is
 * passed to the profile activity's selectAvatar.
 */
package com.lorrimex.ui.activity;

import android.view.View;

class ProfileOptionClickListener implements View.OnClickListener {
    final ProfileActivity activity;
    final int position;

    ProfileOptionClickListener(ProfileActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        activity.selectAvatar(position);
    }
}
