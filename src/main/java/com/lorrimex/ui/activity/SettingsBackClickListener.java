/*
 * Click listener that sends the settings screen back, as if the device back button were pressed.
 */
package com.lorrimex.ui.activity;

import android.view.View;

class SettingsBackClickListener implements View.OnClickListener {
    final SettingsActivity activity;

    SettingsBackClickListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
