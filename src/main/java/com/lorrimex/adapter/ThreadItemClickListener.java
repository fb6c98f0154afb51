/*
 * Opens a message's attachment through ChatAdapter: message type 7 opens as video, and every other
 * type opens as an image. The message is fixed when the listener is created, so a rebound row
 * needs a new listener.
 */
package com.lorrimex.adapter;

import android.view.View;

import com.lorrimex.db.Message;

class ThreadItemClickListener implements View.OnClickListener {
    final ChatAdapter adapter;
    final Message message;

    ThreadItemClickListener(ChatAdapter adapter, Message message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(View view) {
        switch (message.getType()) {
            case 7:
                this.adapter.openVideoAttachment(this.message);
                break;
            default:
                this.adapter.openImageAttachment(this.message);
                break;
        }
    }
}
