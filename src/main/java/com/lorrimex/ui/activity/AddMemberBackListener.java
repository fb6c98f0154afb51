/*
 * Sends the user back from the add-member screen when the clicked view is tapped, through the
 * activity's normal back handling.
 */
package com.lorrimex.ui.activity;

import android.view.View;

class AddMemberBackListener implements View.OnClickListener {

    final AddMemberActivity activity;

    AddMemberBackListener(AddMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
