package com.lorrimex.ui.activity;

import android.widget.TextView;

import com.lorrimex.utility.AppUtils;

/**
 * Resolves the shared location to a short place name off the UI thread, then shows it as the
 * toolbar title.
 */
class AddressLoader implements Runnable {
    final ChatLocationAttachmentActivity activity;
    final TextView titleView;

    AddressLoader(ChatLocationAttachmentActivity activity, TextView titleView) {
        this.activity = activity;
        this.titleView = titleView;
    }

    @Override
    public void run() {
        final String address = AppUtils.getShortLocationName(activity, activity.latitude, activity.longitude);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                titleView.setText(address);
            }
        });
    }
}
