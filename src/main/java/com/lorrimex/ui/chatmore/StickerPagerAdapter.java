/*
 * PagerAdapter over a fixed list of ChatMoreImagePage objects whose views already exist. The pager
 * tracks each page by the page view itself.
 */
package com.lorrimex.ui.chatmore;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages are built once. instantiateItem reattaches each page's existing view instead of
 * creating a new one.
 */
class StickerPagerAdapter extends PagerAdapter {

    private List<ChatMoreImagePage> packs;

    public StickerPagerAdapter(List<ChatMoreImagePage> packs){
        this.packs = packs;
    }

    @Override
    public int getCount() {
        return packs.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Adding a view that still has a parent throws IllegalStateException, so destroyItem must
        // have removed the view before the same page is shown again.
        View view = packs.get(position).view;
        ((ViewPager) container).addView(view,0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View v, Object obj) {
        // A plain identity check is enough because instantiateItem returns the page's view as its
        // key.
        return obj == v;
    }

}
