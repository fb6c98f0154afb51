package com.lorrimex.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a recent-chat row's avatar, name, preview, date and icon views, filled once on inflation
 * and stored in the row's tag.
 */
class RecentChatViewHolder {

    ImageView avatarImage;
    TextView nameText;
    TextView messageText;
    TextView dateText;
    ImageView messageIcon;
    final RecentChatAdapter adapter;

    RecentChatViewHolder(RecentChatAdapter adapter) {
        this.adapter = adapter;
    }
}
