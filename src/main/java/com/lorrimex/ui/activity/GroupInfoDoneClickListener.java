/*
 * Leaves the group name editing state without saving anything.
 */
package com.lorrimex.ui.activity;

import android.view.View;

import com.lorrimex.utility.AppUtils;

class GroupInfoDoneClickListener implements View.OnClickListener {

    final ChatInfoGroupActivity activity;

    GroupInfoDoneClickListener(ChatInfoGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The change flag is cleared first. The keyboard is then hidden, the back-only toolbar
        // restored, and bindGroupInfo repaints the stored group details over the edit.
        activity.hasChanges = false;
        AppUtils.hideKeyboard(activity, activity.groupNameEdit);
        activity.showBackOnly();
        activity.bindGroupInfo();
    }
}
