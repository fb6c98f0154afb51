/*
 * Handles the invite send button. With at least one contact selected in the activity's adapter, it
 * asks ChatApiManager to invite them, passing no callback, and closes the activity at once. With
 * none selected, it shakes the button instead.
 */
package com.lorrimex.ui.activity;

import android.view.View;
import android.widget.Button;

import com.lorrimex.Networking.ChatApiManager;
import com.lorrimex.utility.AppUtils;

class InviteSendClickListener implements View.OnClickListener {
    final InviteActivity activity;
    final Button button;

    InviteSendClickListener(InviteActivity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        if (activity.adapter.getSelectedContacts().size() > 0) {
            ChatApiManager.getInstance().inviteContacts(activity.adapter.getSelectedContacts(), null);
            activity.finish();
        } else {
            AppUtils.shakeAnimation(button);
        }
    }
}
