/*
 * Caches a row's avatar, title and subtitle views. The field named message holds the owning
 * AlertsAdapter.
 */
package com.lorrimex.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ThreadViewHolder {

    ImageView avatar;
    TextView titleText;
    TextView subtitleText;
    final AlertsAdapter message;

    ThreadViewHolder(AlertsAdapter message) {
        this.message = message;
    }
}
