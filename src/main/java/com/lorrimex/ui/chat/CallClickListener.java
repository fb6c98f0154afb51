/*
 * Starts a call through the shared CallManager with the first user of the chat fragment's thread,
 * so threadUsers must not be empty when the button is clicked.
 */
package com.lorrimex.ui.chat;

import android.view.View;

import com.lorrimex.call.CallManager;
import com.lorrimex.db.ADUser;

class CallClickListener implements View.OnClickListener {
    final ChatFragment fragment;
    CallClickListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ADUser user = fragment.threadUsers.get(0);
        CallManager.getInstance().makeCallWith(user);
    }
}
