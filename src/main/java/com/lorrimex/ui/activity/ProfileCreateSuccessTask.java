/*
 * Runs after profile creation succeeds: if the profile screen was opened from settings it goes
 * back, otherwise it moves on to the home screen.
 */
package com.lorrimex.ui.activity;

class ProfileCreateSuccessTask implements Runnable {
    final ProfileCreateCallback parent;

    ProfileCreateSuccessTask(ProfileCreateCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (this.parent.activity.fromSettings) {
            this.parent.activity.onBackPressed();
        } else {
            this.parent.activity.goHome();
        }
    }
}
