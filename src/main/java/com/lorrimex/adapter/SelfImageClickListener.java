package com.lorrimex.adapter;

import android.view.View;

import com.lorrimex.db.Message;

class SelfImageClickListener implements View.OnClickListener {
    final ChatAdapter adapter;
    final Message message;

    SelfImageClickListener(ChatAdapter adapter, Message message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(View view) {
        // Uses the same dispatch as ThreadItemClickListener: type 7 goes to openVideoAttachment,
        // and any other type goes to openImageAttachment.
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
