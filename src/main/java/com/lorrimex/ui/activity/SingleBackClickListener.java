/*
 * Back button of the one-to-one info screen; calling onBackPressed makes it behave the same as the
 * system back key.
 */
package com.lorrimex.ui.activity;

import android.view.View;

class SingleBackClickListener implements View.OnClickListener {
    final ChatInfoSingleActivity activity;

    SingleBackClickListener(ChatInfoSingleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
