/*
 * Caches the row views that FriendsAdapter2.getView looks up once on inflation and then reuses
 * through the convertView tag.
 */
package com.lorrimex.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class FriendViewHolder2 {
	
	ImageView avatarImage;
	ImageView boloIcon;
	TextView nameText;
	TextView activeText;
	ImageButton chatButton;
    final FriendsAdapter2 adapter;

    FriendViewHolder2(FriendsAdapter2 adapter) {
        this.adapter = adapter;
    }
}
