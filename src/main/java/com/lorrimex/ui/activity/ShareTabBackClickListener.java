/*
 * Click listener that sends the share tab screen back, as if the device back button were pressed.
 */
package com.lorrimex.ui.activity;

import android.view.View;

class ShareTabBackClickListener implements View.OnClickListener {
    final ShareTabActivity activity;

    ShareTabBackClickListener(ShareTabActivity shareTabActivity) {
        this.activity = shareTabActivity;
    }

    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
