/*
 * Reacts to home tab changes on top of the base listener, which moves the ViewPager to the chosen
 * tab. Leaving any tab ends the action mode; leaving tab 3 also posts an IdCount event with 0L and
 * 3 and hides that tab's badge. Selecting a tab resets pendingPagerItem unless the tab is 0 or 1,
 * hides the keyboard, and repaints every tab as unselected before highlighting one. It then sets
 * the FAB icon and accessibility text for tabs 0 to 2.
 */
package com.lorrimex.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.lorrimex.R;
import com.lorrimex.event.IdCount;
import com.lorrimex.utility.AppUtils;

import de.greenrobot.event.EventBus;

class HomeTabTabSelectedListener extends TabLayout.ViewPagerOnTabSelectedListener {
    final HomeTabActivity activity;

    HomeTabTabSelectedListener(HomeTabActivity activity, ViewPager viewPager) {
        super(viewPager);
        this.activity = activity;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        super.onTabUnselected(tab);

        if (activity.actionMode != null) {
            activity.actionMode.finish();
            activity.actionMode = null;
        }

        if (tab.getPosition() == 3) {
            EventBus.getDefault().post(new IdCount(0L, 3));
            activity.hideTabBadge(3);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        super.onTabSelected(tab);
        int pos = tab.getPosition();

        if (pos != 0 && pos != 1)//if not on chat or group then reset pendingPagerItem
            HomeTabActivity.pendingPagerItem = 0;

        AppUtils.hideKeyboard(activity);

        int num = activity.tabLayout.getTabCount();
        for (int i = 0; i < num; i++) {
            activity.updateTabColor(i, false);
        }

        // The highlight uses activity.selectedTabIndex rather than pos, so it relies on that field
        // already matching the new tab; HomeTabPageChangeListener sets it in onPageSelected.
        activity.updateTabColor(activity.selectedTabIndex, true);

        switch (pos) {
            case 0:
                activity.fab.setImageResource(R.drawable.ic_tab_chat);
                activity.fab.setContentDescription("Start new chat");
                break;
            case 1:
                activity.fab.setImageResource(R.drawable.ic_new_group);
                activity.fab.setContentDescription("Create new group");
                break;
            case 2:
                activity.fab.setImageResource(R.drawable.ic_explore);
                activity.fab.setContentDescription("Search friends");
                break;
        }
    }
}
