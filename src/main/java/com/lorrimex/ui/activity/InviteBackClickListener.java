/*
 * Sends a click on its view to the invite activity's back handling, so it acts like the back key.
 */
package com.lorrimex.ui.activity;

import android.view.View;

class InviteBackClickListener implements View.OnClickListener {
    final InviteActivity activity;

    InviteBackClickListener(InviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
