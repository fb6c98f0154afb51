/*
 * Handles the home toolbar menu: the call item opens the call list and the settings item opens
 * settings, each with the same slide-from-top transition; other items are passed over.
 */
package com.lorrimex.ui.activity;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.lorrimex.R;

class HomeTabMenuItemListener implements Toolbar.OnMenuItemClickListener {
    final HomeTabActivity activity;

    HomeTabMenuItemListener(HomeTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_call: {
                Intent intent = new Intent(activity, CalllistActivity.class);
                activity.startActivity(intent);
                // overridePendingTransition has to follow startActivity directly to apply to that
                // launch.
                activity.overridePendingTransition(R.anim.slide_in_top_anim, R.anim.slide_out_bottom_anim);
                break;
            }
            case R.id.action_settings: {
                Intent intent = new Intent(activity, SettingsActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_top_anim, R.anim.slide_out_bottom_anim);
                break;
            }
        }
        // Returning false for every item, including the two handled above, reports the click to
        // the toolbar as not consumed.
        return false;
    }
}
