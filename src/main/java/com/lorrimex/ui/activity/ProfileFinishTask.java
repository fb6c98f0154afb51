/*
 * Leaves the profile screen once it is done: back to the previous screen when opened from
 * settings, otherwise on to home.
 */
package com.lorrimex.ui.activity;

class ProfileFinishTask implements Runnable {
    final ProfileActivity activity;

    ProfileFinishTask(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.fromSettings) {
            this.activity.onBackPressed();
        } else {
            this.activity.goHome();
        }
    }
}
