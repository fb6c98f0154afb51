/*
 * Click listener that sends the quicky screen back, as if the back button were pressed.
 */
package com.lorrimex.ui.activity;

import android.view.View;

class QuickyBackClickListener implements View.OnClickListener {
    final QuickyActivity activity;

    QuickyBackClickListener(QuickyActivity quickyActivity) {
        this.activity = quickyActivity;
    }

    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
