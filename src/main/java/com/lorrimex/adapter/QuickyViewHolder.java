/*
 * Caches the play button and text view of one quicky row, stored in the row's tag by
 * QuickyAdapter.getView.
 */
package com.lorrimex.adapter;

import android.widget.ImageButton;
import android.widget.TextView;

class QuickyViewHolder {
	ImageButton playButton;
	TextView quickyText;
    final QuickyAdapter adapter;

    QuickyViewHolder(QuickyAdapter adapter) {
        this.adapter = adapter;
    }
}
