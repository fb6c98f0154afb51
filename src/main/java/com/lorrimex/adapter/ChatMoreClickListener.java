/*
 * Click handler that passes the bound item's name to ChatMoreAdapter.sendTextEvent, which posts it
 * on the EventBus.
 */
package com.lorrimex.adapter;

import android.view.View;

import com.lorrimex.model.ResourceItem;

class ChatMoreClickListener implements View.OnClickListener {
    final ChatMoreAdapter adapter;
    final ResourceItem item;

    ChatMoreClickListener(ChatMoreAdapter adapter, ResourceItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        this.adapter.sendTextEvent(item.getName());
    }
}
