/*
 * Sends the user back from the group info screen through the activity's normal back handling.
 */
package com.lorrimex.ui.activity;

import android.view.View;

class GroupInfoBackListener implements View.OnClickListener {

    final ChatInfoGroupActivity activity;

    GroupInfoBackListener(ChatInfoGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
