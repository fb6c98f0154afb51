/*
 * Once-per-second tick that adds one to the owner's recordSeconds and shows the total as mm:ss in
 * totalTimeText, rescheduling itself until timerHandler is null.
 */
package com.lorrimex.ui.chat;

import java.util.concurrent.TimeUnit;

class RecordTimerRunnable implements Runnable {
  final ChatBottomFragment owner;

  RecordTimerRunnable(final ChatBottomFragment owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    if (owner.timerHandler != null) {
      StringBuilder builder = new StringBuilder();

      owner.recordSeconds++;
      long mills = owner.recordSeconds * 1000;

      if (owner.recordSeconds != 0) {
        // The seconds part is total seconds minus whole minutes in seconds, so 125 s shows as
        // 02:05.
        builder.append(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(mills), TimeUnit.MILLISECONDS.toSeconds(mills) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mills))));
      }

      System.out.println("record: " + mills + " = " + builder);
      owner.totalTimeText.setText(builder.toString());
      owner.timerHandler.postDelayed(this, 1000L);
    }
  }
}
