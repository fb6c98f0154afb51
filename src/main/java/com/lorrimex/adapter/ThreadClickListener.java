/*
 * Click handler that asks ChatAdapter to open the location attachment of the message it was
 * created with.
 */
package com.lorrimex.adapter;

import android.view.View;

import com.lorrimex.db.Message;

class ThreadClickListener implements View.OnClickListener {
    final ChatAdapter adapter;
    final Message message;

    ThreadClickListener(ChatAdapter adapter, Message message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(View view) {
        this.adapter.openLocationAttachment(this.message);
    }
}
