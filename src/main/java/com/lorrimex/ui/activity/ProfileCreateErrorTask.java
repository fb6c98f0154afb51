/*
 * Runs after a failed profile-create request: it calls the activity's showDoneAnimation, then
 * shows a short toast reporting an error connecting to the server.
 */
package com.lorrimex.ui.activity;

import com.lorrimex.utility.AppUtils;

class ProfileCreateErrorTask implements Runnable {
    final ProfileCreateCallback parent;

    ProfileCreateErrorTask(ProfileCreateCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.activity.showDoneAnimation();
        AppUtils.showShortToast("Error connecting to server");
    }
}
