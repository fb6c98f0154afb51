/*
 * Holds the avatar, name and last-active views of one inflated friend row, so the adapter can
 * refill them without looking them up again.
 */
package com.lorrimex.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

class FriendViewHolder {
    ImageView avatar;
    TextView nameView;
    TextView activeView;
    final FriendsTokenAdapter adapter;

    FriendViewHolder(FriendsTokenAdapter adapter) {
        this.adapter = adapter;
    }
}
