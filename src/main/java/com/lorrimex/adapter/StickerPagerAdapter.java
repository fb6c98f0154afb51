/*
 * Supplies a fixed two-page sticker pager. Each page is a new StickerGridFragment told which pack
 * to show through its "StickerType" argument. Page 0 gets "StickerPack1" and page 1 gets
 * "StickerPack2", matching the titles array.
 */
package com.lorrimex.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lorrimex.ui.chatmore.StickerGridFragment;

public class StickerPagerAdapter extends FragmentStatePagerAdapter {

    private CharSequence titles[] = {"StickerPack1", "StickerPack2"};
    /**
     * Must stay equal to the length of titles, because getPageTitle indexes the array directly.
     */
    private int pageCount = 2;

    public StickerPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        StickerGridFragment fragOne = new StickerGridFragment();
        Bundle bundle = new Bundle();
        // Any position other than 0 or 1 gets an empty bundle with no "StickerType" key.
        if (position == 0)
            bundle.putString("StickerType", "StickerPack1");
        else if (position == 1)
            bundle.putString("StickerType", "StickerPack2");
        fragOne.setArguments(bundle);
        return fragOne;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return titles[position];

    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
