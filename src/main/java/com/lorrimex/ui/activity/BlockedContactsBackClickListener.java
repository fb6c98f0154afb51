/*
 * Routes a click on its view to the blocked-contacts activity's back handling, so it acts like the
 * system back key.
 */
package com.lorrimex.ui.activity;

import android.view.View;

class BlockedContactsBackClickListener implements View.OnClickListener {
    final BlockedContactsActivity activity;

    BlockedContactsBackClickListener(BlockedContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
