/*
 * Caches the avatar, name, phone text and check button of one contact row, plus the adapter that
 * created it.
 */
package com.lorrimex.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class ContactViewHolder {
    ImageView avatar;
    TextView name;
    TextView active;
    ImageButton chatButton;

    final ContactsAdapter adapter;
    ContactViewHolder(ContactsAdapter adapter)
    {
        this.adapter = adapter;
    }
}
