/*
 * Click handler for a chat message row; on click it hands its stored Message to the ChatAdapter to
 * open that message's location attachment.
 */
package com.lorrimex.adapter;

import android.view.View;

import com.lorrimex.db.Message;

class ChatItemClickListener implements View.OnClickListener {
    final ChatAdapter controller;
    final Message chat;

    ChatItemClickListener(ChatAdapter controller, Message chat) {
        this.controller = controller;
        this.chat = chat;
    }

    @Override
    public void onClick(View v) {
        controller.openLocationAttachment(chat);
    }
}
