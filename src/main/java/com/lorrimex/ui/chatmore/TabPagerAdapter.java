/*
 * PagerAdapter that pages over the prebuilt views of a list of ChatMoreItem tabs. It adds a tab's
 * view to the ViewPager when instantiated and removes it when destroyed.
 */
package com.lorrimex.ui.chatmore;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

class TabPagerAdapter extends PagerAdapter {
	

	private List<ChatMoreItem> tabs;

	/**
	 * Create new tab pager adapter.
	 */
	public TabPagerAdapter(List<ChatMoreItem> tabs) {
		this.tabs = tabs;
	}

	@Override
	public int getCount() {
		return tabs.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The page object is the view itself, which is why isViewFromObject compares by identity.
		View v = tabs.get(position).view;
		((ViewPager) container).addView(v, 0);

		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View v, Object object) {
		return object == v;
	}
}
