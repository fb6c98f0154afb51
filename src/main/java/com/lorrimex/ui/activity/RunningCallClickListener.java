/*
 * Handles a tap on the home running-call bar. CallManager is asked to show the running call. If it
 * reports that none was shown, the bar is hidden with its text set to "Call Disconnected" and the
 * status bar is set to the primary dark colour.
 */
package com.lorrimex.ui.activity;

import android.os.Build;
import android.view.View;

import com.lorrimex.R;
import com.lorrimex.call.CallManager;

class RunningCallClickListener implements View.OnClickListener {
    final HomeTabActivity activity;

    RunningCallClickListener(HomeTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean shown = CallManager.getInstance().showRunningCall();

        if (!shown) {
            // setStatusBarColor exists only from API 21 on, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.color_primary_dark));
            }
            activity.callTextView.setVisibility(View.GONE);
            activity.callTextView.setText("Call Disconnected");
        }
    }
}
