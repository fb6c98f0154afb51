/*
 * Handles the home screen's floating action button. Any open action mode is finished and cleared
 * first. The action then depends on the selected tab index: 0 opens the new-chat fragment, 1 a new
 * group and 2 explore; other indices do nothing.
 */
package com.lorrimex.ui.activity;

import android.view.View;

class HomeTabFabClickListener implements View.OnClickListener {
    final HomeTabActivity activity;

    HomeTabFabClickListener(HomeTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.actionMode != null) {
            activity.actionMode.finish();
            activity.actionMode = null;
        }

        switch (activity.selectedTabIndex) {
            case 0:
                // pendingPagerItem is static, so it is reset to the first page before the new-chat
                // fragment is shown.
                HomeTabActivity.pendingPagerItem = 0;
                activity.showNewChatFragment();
                break;
            case 1:
                activity.openNewGroup();
                break;
            case 2:
                activity.openExplore();
                break;
        }
    }
}
