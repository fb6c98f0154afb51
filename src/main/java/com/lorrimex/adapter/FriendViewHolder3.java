/*
 * Caches one friend row's avatar, icon, text and button views so FriendsAdapter3 can rebind a
 * recycled row without repeating lookups.
 */
package com.lorrimex.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class FriendViewHolder3 {
    final FriendsAdapter3 adapter;
    ImageView avatarImage, boloIcon;
    TextView nameText, activeText;
    ImageButton callButton, chatButton;

    FriendViewHolder3(FriendsAdapter3 adapter) {
        this.adapter = adapter;
    }
}
