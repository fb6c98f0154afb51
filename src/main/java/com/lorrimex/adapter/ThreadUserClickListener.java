/*
 * Opens the sender's profile through ChatAdapter.showProfile with the "bolo_user" tag. Only the
 * position is stored, and adapter.messages is read at click time, so the sender comes from
 * whatever message sits at that index when the view is tapped.
 */
package com.lorrimex.adapter;

import android.view.View;

import com.lorrimex.db.ADUser;
import com.lorrimex.db.Message;

class ThreadUserClickListener implements View.OnClickListener {
    final ChatAdapter adapter;
    final int position;

    ThreadUserClickListener(ChatAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Message message = this.adapter.messages.get(position);
        ADUser adUser = message.getADUser();
        this.adapter.showProfile(adUser, "bolo_user");
    }
}
