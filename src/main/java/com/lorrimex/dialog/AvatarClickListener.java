/*
 * Handles a tap on one avatar thumbnail: it records the avatar's name, passes its resource id to
 * the host's listener and closes the dialog.
 */
package com.lorrimex.dialog;

import android.view.View;

class AvatarClickListener implements View.OnClickListener {
    final ProfileImageDialog dialog;
    final int avatarIndex;

    AvatarClickListener(ProfileImageDialog dialog, int avatarIndex) {
        this.dialog = dialog;
        this.avatarIndex = avatarIndex;
    }

    @Override
    public void onClick(View view) {
        dialog.selectedAvatarName = dialog.getResources().getResourceEntryName(dialog.avatarResIds[avatarIndex]);
        // Each "_t" becomes "_b", so an entry named avatar1_t is stored as avatar1_b.
        dialog.selectedAvatarName = dialog.selectedAvatarName.replace("_t", "_b");
        dialog.getActivityInstance().onAvatarClick(dialog.avatarResIds[avatarIndex]);
        dialog.dismiss();
    }
}
