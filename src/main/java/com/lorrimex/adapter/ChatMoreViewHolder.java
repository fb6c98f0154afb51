/*
 * Holds the icon view of one chat-more row. It is looked up once in the constructor, so binding
 * does not search the view tree again.
 */
package com.lorrimex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.lorrimex.R;

class ChatMoreViewHolder extends RecyclerView.ViewHolder {
    final ChatMoreAdapter adapter;
    public ImageView icon;

    public ChatMoreViewHolder(ChatMoreAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        icon = (ImageView) itemView.findViewById(R.id.chat_more_sub_fragment_imageview);
        // This inner padding is set once per holder, and binding never resets it.
        icon.setPadding(2, 2, 2, 2);
    }
}
