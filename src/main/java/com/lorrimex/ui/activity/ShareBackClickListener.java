/*
 * Click listener that sends the share screen back, as if the back button were pressed.
 */
package com.lorrimex.ui.activity;

import android.view.View;

class ShareBackClickListener implements View.OnClickListener {
    final ShareActivity activity;

    ShareBackClickListener(ShareActivity shareActivity) {
        this.activity = shareActivity;
    }

    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
