/*
 * Success callback for a chat started with a first message. It casts the result to ADThread and
 * hands it to NewChatFragment.openChatThread, which shows the thread.
 */
package com.lorrimex.ui.chat;

import com.lorrimex.Networking.Interfaces.SuccessCallback;
import com.lorrimex.db.ADThread;

class ChatThreadReturnListener implements SuccessCallback<Object> {
    final NewChatFragment owner;

    ChatThreadReturnListener(NewChatFragment newChatFragment) {
        owner = newChatFragment;
    }

    @Override
    public void success(Object object) {
        System.out.println("New chat return");
        ADThread localThread = (ADThread) object;
        owner.openChatThread(localThread);
    }
}
