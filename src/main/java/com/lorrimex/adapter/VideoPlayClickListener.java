/*
 * Click handler bound to one message. A click passes that message to the adapter's
 * openVideoAttachment and nothing else.
 */
package com.lorrimex.adapter;

import android.view.View;

import com.lorrimex.db.Message;

/**
 * Calls openVideoAttachment with the stored message whatever its type.
 */
class VideoPlayClickListener implements View.OnClickListener {
    final ChatAdapter adapter;
    final Message message;

    VideoPlayClickListener(ChatAdapter adapter, Message message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(View view) {
        this.adapter.openVideoAttachment(this.message);
    }
}
