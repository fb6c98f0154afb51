/*
 * Pager adapter for five chat-input panels that creates a new fragment on each getItem call;
 * FragmentStatePagerAdapter decides when pages are created and destroyed.
 */
package com.lorrimex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lorrimex.ui.chatmore.AudioPanel;
import com.lorrimex.ui.chatmore.DrawPanel;
import com.lorrimex.ui.chatmore.GalleryPanel;
import com.lorrimex.ui.chatmore.StickerFragment;
import com.lorrimex.ui.chatmore.TextFragment;

public class MainPagerAdapter extends FragmentStatePagerAdapter {

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    // Returns total number of pages
    @Override
    public int getCount() {
        return 5;
    }

    // Returns the fragment to display for that page
    @Override
    public Fragment getItem(int position) {
        // Page order is 0 text, 1 audio, 2 gallery, 3 sticker, 4 draw; any other position,
        // including a negative one, also yields the draw panel.
        return position == 0 ? new TextFragment() :
                (position == 1 ? new AudioPanel()
                        : (position == 2 ? new GalleryPanel()
                        : (position == 3 ? new StickerFragment()
                        : new DrawPanel())));
    }

    // Returns the page title

    @Override
    public CharSequence getPageTitle(int position) {
        // Every page has an empty title.
        return "";
    }


}
