/*
 * Supplies the home pager's pages by position. getItem builds a new fragment each time the
 * FragmentPagerAdapter asks for one, and getCount caps the positions at four.
 */
package com.lorrimex.ui.tab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lorrimex.ui.chat.AlertsFragment;
import com.lorrimex.ui.chat.ChatHostFragment;
import com.lorrimex.ui.chat.ContactsFragment;
import com.lorrimex.ui.chat.GroupsFragment;

/**
 * The four home tabs in their order: chats, groups, contacts, alerts.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new ChatHostFragment();
            case 1:
                return new GroupsFragment();
            case 2:
                return new ContactsFragment();
            // Position 3, and any value outside 0 to 2, gives the alerts tab.
            default:
                return new AlertsFragment();
        }
    }

    /**
     * Must match the number of distinct pages in getItem. A larger count would repeat the alerts
     * tab at the extra positions.
     */
    @Override
    public int getCount() {
        return 4;
    }
}
