/*
 * Keeps a progress value captured at construction and hands it to the fragment's setProgressValue
 * when run.
 */
package com.lorrimex.ui.chat;

class UploadProgressTask implements Runnable {
  final ChatFragment fragment;
  final int               progress;

  UploadProgressTask(ChatFragment fragment, int progress) {
    this.fragment = fragment;
    this.progress = progress;
  }

  @Override
  public void run() {
    fragment.setProgressValue(progress);
  }
}
