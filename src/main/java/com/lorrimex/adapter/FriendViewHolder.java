/*
 * Caches the avatar, name and secondary text views of one thread row, plus its adapter.
 */
package com.lorrimex.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class FriendViewHolder{
    ImageView avatar;
    TextView name;
    TextView active;

    final FriendsAdapter adapter;
    FriendViewHolder(FriendsAdapter adapter)
    {
        this.adapter = adapter;
    }
}
