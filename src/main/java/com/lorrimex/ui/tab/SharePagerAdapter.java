package com.lorrimex.ui.tab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lorrimex.ui.chat.ShareFragment;
import com.lorrimex.ui.chat.ShareFragment2;

/**
 * The two tabs of the share screen: the chat threads (ShareFragment) and the users (ShareFragment2)
 * the shared content can be sent to.
 */
public class SharePagerAdapter extends FragmentPagerAdapter {

    public SharePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new ShareFragment();
            default:
                return new ShareFragment2();
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "Chats" : "Contacts";
    }
}
