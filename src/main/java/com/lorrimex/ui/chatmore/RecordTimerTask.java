/*
 * Advances the popup's recorded-second count once per second, writes it as mm:ss to the total time
 * label, and reschedules itself until timerHandler is nulled.
 */
package com.lorrimex.ui.chatmore;

import java.util.concurrent.TimeUnit;

class RecordTimerTask implements Runnable
{
    private final ChatMorePopup popup;

    RecordTimerTask(ChatMorePopup thisPopup) {
        this.popup = thisPopup;
    }

    @Override
    public void run()
    {
        if (this.popup.timerHandler != null)
        {
            StringBuilder timer = new StringBuilder();
            // The count is incremented before formatting; for example 75 seconds gives 75000 ms,
            // so 1 minute and 75 - 60 = 15 seconds, shown as 01:15.
            this.popup.recordedSeconds++;
            long millis = (this.popup.recordedSeconds) * 1000;
            if (this.popup.recordedSeconds != 0)
            {
                timer.append(String.format("%02d:%02d", new Object[]{Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(millis)), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)))}));
            }
            System.out.println("record: " + millis + " = " + timer);
            this.popup.totalTimeText.setText(timer.toString());

            this.popup.timerHandler.postDelayed(this, 1000L);
        }
    }
}
