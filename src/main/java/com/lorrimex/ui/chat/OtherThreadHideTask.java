/*
 * Runnable that calls ChatFragment.hideOtherThreadBanner when run.
 */
package com.lorrimex.ui.chat;

class OtherThreadHideTask implements Runnable {
  final ChatFragment fragment;
  OtherThreadHideTask(ChatFragment fragment) {
    this.fragment = fragment;
  }
  @Override
  public void run() {
    fragment.hideOtherThreadBanner();
  }
}
