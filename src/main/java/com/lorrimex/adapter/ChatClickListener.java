/*
 * On a friend row's chat-button click, looks up the friend at the stored position in the adapter's
 * list, wraps it in a one-element list and asks ChatApiManager to start a private chat, with
 * OpenChatCallback opening the chat screen on success.
 */
package com.lorrimex.adapter;

import android.view.View;

import com.lorrimex.Networking.ChatApiManager;
import com.lorrimex.db.ADUser;

import java.util.ArrayList;
import java.util.List;

class ChatClickListener implements View.OnClickListener {
    final FriendsAdapter3 adapter;
    final int position;

    ChatClickListener(FriendsAdapter3 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        List<ADUser> selectedUsers = new ArrayList<ADUser>();
        selectedUsers.add(adapter.friends.get(position));
        ChatApiManager.getInstance().startPrivateChat(selectedUsers, null, new PrivateChatCallback(this), new OpenChatCallback(this));
    }
}
