/*
 * Pager adapter over a fixed list of ChatMoreItem pages that shows each page's view as it was
 * already built, rather than inflating a new one.
 */
package com.lorrimex.ui.chatmore;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

class PageListAdapter extends PagerAdapter
{
	private List<ChatMoreItem> pages;

	public PageListAdapter(List<ChatMoreItem> pages)
	{
		this.pages = pages;

	}

	@Override
	public int getCount()
	{
		return pages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		ChatMoreItem page = pages.get(position);
		View pageView = page.view;
		((ViewPager) container).addView(pageView, 0);

		return pageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{

		((ViewPager) container).removeView((View) object);

	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return (object == view);
	}

}
