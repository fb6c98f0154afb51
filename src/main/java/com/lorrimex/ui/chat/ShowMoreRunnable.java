/*
 * Runnable that makes the owner's extra-options panel visible, without animation or icon changes.
 */
package com.lorrimex.ui.chat;

import android.view.View;

class ShowMoreRunnable implements Runnable {
  final ChatBottomFragment owner;

  ShowMoreRunnable(final ChatBottomFragment owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.moreLayout.setVisibility(View.VISIBLE);
  }
}
