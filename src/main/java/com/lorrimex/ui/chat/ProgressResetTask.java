/*
 * Hides the fragment's progress layout and resets its text to empty and its bar to 0.
 */
package com.lorrimex.ui.chat;

import android.view.View;

class ProgressResetTask implements Runnable {
  final ChatFragment fragment;

  ProgressResetTask(ChatFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    fragment.progressLayout.setVisibility(View.GONE);
    fragment.progressText.setText("");
    fragment.progressBar.setProgress(0);
  }
}
