/*
 * One step of the record timer. While the activity's timerHandler is non-null, each run adds one
 * second to recordSeconds, writes it as mm:ss into totalTimeView and reposts itself one second
 * later. Setting timerHandler to null stops the loop after the current run.
 */
package com.lorrimex.ui.activity;

import java.util.concurrent.TimeUnit;

class QuickyTimerTask implements Runnable {
    final QuickyActivity activity;

    QuickyTimerTask(QuickyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.timerHandler != null) {
            StringBuilder time = new StringBuilder();
            this.activity.recordSeconds += 1;
            long recordMillis = this.activity.recordSeconds * 1000;
            if (this.activity.recordSeconds != 0) {
                // Example: recordSeconds 74 gives 74000 ms, which is 1 minute and 74 - 60 = 14
                // seconds, shown as "01:14"; %02d only pads, so 100 minutes or more print three
                // digits.
                time.append(String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(recordMillis),
                        TimeUnit.MILLISECONDS.toSeconds(recordMillis) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(recordMillis))));
            }

            System.out.println("record: " + recordMillis + " = " + time);

            this.activity.totalTimeView.setText(time.toString());
            this.activity.timerHandler.postDelayed(this, 1000);
        }
    }
}
