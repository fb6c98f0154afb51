/*
 * Supplies a two-page pager titled Images and Videos. Each page is a fresh GalleryFragment that is
 * told its media kind through a GalleryType argument. FragmentStatePagerAdapter decides when pages
 * are created and destroyed.
 */
package com.lorrimex.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lorrimex.ui.chatmore.GalleryFragment;

public class GalleryPagerAdapter extends FragmentStatePagerAdapter {
    private CharSequence Titles[]={"Images","Videos"};
    private int pageCount =2;

    public GalleryPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int pos) {
        GalleryFragment galleryFragment = new GalleryFragment();
        Bundle bundle = new Bundle();
        if(pos == 0)
            bundle.putString("GalleryType","Image");
        else
            bundle.putString("GalleryType", "Video");
        galleryFragment.setArguments(bundle);
        return galleryFragment;
    }

    @Override
    public CharSequence getPageTitle(int pos) {
        return Titles[pos];
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
