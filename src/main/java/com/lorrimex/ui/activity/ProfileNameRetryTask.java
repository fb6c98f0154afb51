/*
 * Retry step scheduled by ProfileNameRetryCallback after a failure; running it calls the profile
 * activity's uploadProfileImage.
 */
package com.lorrimex.ui.activity;

class ProfileNameRetryTask implements Runnable {
    final ProfileNameRetryCallback parent;

    ProfileNameRetryTask(ProfileNameRetryCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.activity.uploadProfileImage();
    }
}
