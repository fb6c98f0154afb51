/*
 * Keeps the popup's currentPage in step with the pager's selected tab. It also pauses the shared
 * AudioPlayer whenever the selection changes, so a clip started on one tab stops when another tab
 * is chosen.
 */
package com.lorrimex.ui.chatmore;

import android.support.v4.view.ViewPager;

import com.lorrimex.helper.AudioPlayer;

class ChatMorePageChangeListener implements ViewPager.OnPageChangeListener
{
	private final ChatMorePopup popup;

	ChatMorePageChangeListener(ChatMorePopup thisPopup)
	{
		this.popup = thisPopup;
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public void onPageSelected(int position)
	{
		if (AudioPlayer.getInstance().isPlaying())
		{
			AudioPlayer.getInstance().pause();
		}
		this.popup.currentPage = position;
	}

}
