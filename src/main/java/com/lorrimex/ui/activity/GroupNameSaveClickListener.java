/*
 * Saves an edited group name on the server. It compares the trimmed text with the thread's current
 * name and sends an update only when the text differs and is not empty.
 */
package com.lorrimex.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.lorrimex.Networking.ChatApiManager;
import com.lorrimex.utility.AppUtils;

class GroupNameSaveClickListener implements View.OnClickListener {

    final ChatInfoGroupActivity activity;

    GroupNameSaveClickListener(ChatInfoGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String groupNameFinal = activity.groupNameEdit.getText().toString().trim();
        // For example, "  Team  " trims to "Team". If the thread is already named "Team", nothing
        // happens, and the keyboard stays up.
        if (!activity.thread.getName().equals(groupNameFinal)) {
            AppUtils.hideKeyboard(activity, activity.groupNameEdit);
            if (groupNameFinal == null || TextUtils.isEmpty(groupNameFinal)) {
                // An empty name is not sent; the field shakes instead.
                AppUtils.shakeAnimation(activity.groupNameEdit);
            } else {
                // The callback carries the new name so it can be broadcast once the server
                // confirms.
                ChatApiManager.getInstance().updateThreadName(activity.thread, groupNameFinal, new ThreadNameCallback(GroupNameSaveClickListener.this, groupNameFinal));
            }
        }
    }
}
