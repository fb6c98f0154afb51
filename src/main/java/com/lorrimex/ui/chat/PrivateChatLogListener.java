/*
 * Result callback for chats started from the send path in NewChatFragment. It only prints success
 * or failure to standard output, plus the stack trace when the failure is non-null.
 */
package com.lorrimex.ui.chat;

import com.lorrimex.Networking.Interfaces.JsonResultCallback;

import org.json.JSONObject;

class PrivateChatLogListener
        implements JsonResultCallback<Boolean, JSONObject> {
    final NewChatFragment owner;

    PrivateChatLogListener(NewChatFragment newChatFragment) {
        owner = newChatFragment;
    }

    @Override
    public void success(Boolean res, JSONObject json) {
        System.out.println("New chat success");
    }

    @Override
    public void failure(RuntimeException throwable) {
        System.out.println("New chat fail");
        if (throwable != null)
            throwable.printStackTrace();
    }
}
