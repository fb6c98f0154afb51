/*
 * Result callback for one-to-one chats started from a contact tap or a new token. Both outcomes
 * are ignored; the thread opens through ChatThreadOpenListener.
 */
package com.lorrimex.ui.chat;

import com.lorrimex.Networking.Interfaces.JsonResultCallback;

import org.json.JSONObject;

class PrivateChatStartListener
        implements JsonResultCallback<Boolean, JSONObject> {
    final NewChatFragment owner;

    PrivateChatStartListener(NewChatFragment newChatFragment) {
        owner = newChatFragment;
    }

    @Override
    public void success(Boolean result, JSONObject json) {
    }

    @Override
    public void failure(RuntimeException throwable) {

    }
}
