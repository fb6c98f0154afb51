/*
 * Records the selected page index on the owner and disables swiping only while index 4 is
 * selected; selecting any other page enables it again.
 */
package com.lorrimex.ui.chat;

import android.support.v4.view.ViewPager;

class PageSelectListener implements ViewPager.OnPageChangeListener {
  final ChatBottomFragment owner;

  PageSelectListener(final ChatBottomFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int position) {
    owner.currentPage = position;
    if (owner.currentPage == 4) {
      owner.pager.setPagingEnabled(false);
    }
    else {
      owner.pager.setPagingEnabled(true);
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }
}
