/*
 * Holds one suggestion row's avatar, name and last-active views, so ContactsSuggestionAdapter
 * looks them up only once per inflated row.
 */
package com.lorrimex.ui.chat;

import android.widget.ImageView;
import android.widget.TextView;

class ContactViewHolder {
    final ContactsSuggestionAdapter adapter;
    ImageView avatarView;
    TextView nameView;
    TextView activeView;

    ContactViewHolder(ContactsSuggestionAdapter adapter) {
        this.adapter = adapter;
    }
}
