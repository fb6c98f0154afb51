/*
 * Feeds the introduction ViewPager a fixed five pages, building each IntroFragment on demand from
 * the activity's title, description and image arrays at that position; each array therefore needs
 * at least five entries, or getItem throws.
 */
package com.lorrimex.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lorrimex.R;
import com.lorrimex.ui.chat.IntroFragment;

class IntroductionPagerAdapter extends FragmentStatePagerAdapter {
    final IntroductionActivity activity;

    public IntroductionPagerAdapter(IntroductionActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        return IntroFragment.newInstance(R.layout.item_viewpager_introduction, activity.pageTitles[position], activity.pageDescriptions[position], activity.pageImages[position], position);
    }

    @Override
    public int getCount() {
        return 5;
    }
}
