/*
 * Caches the avatar, name and date views of one group grid cell, plus its adapter.
 */
package com.lorrimex.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class GroupViewHolder {
    ImageView avatar;
    TextView name;
    TextView date;

    final GroupsAdapter adapter;
    GroupViewHolder(GroupsAdapter adapter)
    {
        this.adapter = adapter;
    }
}
