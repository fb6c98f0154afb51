/*
 * Back button of the location map screen; it calls onBackPressed, so it acts exactly like the
 * system back key.
 */
package com.lorrimex.ui.activity;

import android.view.View;

class MapBackClickListener implements View.OnClickListener {

    final ChatLocationAttachmentActivity activity;

    MapBackClickListener(ChatLocationAttachmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
