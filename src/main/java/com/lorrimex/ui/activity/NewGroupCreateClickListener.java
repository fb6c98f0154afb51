/*
 * Delegates a click on the create control to the new-group activity's createGroup, where all the
 * work happens.
 */
package com.lorrimex.ui.activity;

import android.view.View;

class NewGroupCreateClickListener implements View.OnClickListener {
    final NewGroupActivity activity;

    NewGroupCreateClickListener(NewGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.createGroup();
    }
}
