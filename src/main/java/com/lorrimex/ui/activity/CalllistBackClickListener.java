/*
 * Click listener that sends the call list screen back, as if the device back button were pressed.
 */
package com.lorrimex.ui.activity;

import android.view.View;

class CalllistBackClickListener implements View.OnClickListener {
    final CalllistActivity activity;

    CalllistBackClickListener(CalllistActivity calllistActivity) {
        this.activity = calllistActivity;
    }

    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
