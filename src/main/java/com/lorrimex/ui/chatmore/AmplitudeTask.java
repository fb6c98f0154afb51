/*
 * Polls the popup's recorder for its peak amplitude, animates the pulse view with that value, and
 * reposts itself every 200 ms while the recorder is non-null.
 */
package com.lorrimex.ui.chatmore;

class AmplitudeTask implements Runnable
{
    private final ChatMorePopup popup;

    AmplitudeTask(ChatMorePopup thisPopup) {
        this.popup = thisPopup;
    }

    @Override
    public void run()
    {
        if (this.popup.recorder != null)
        {
            int amplitude = this.popup.recorder.getMaxAmplitude();
            this.popup.animateAmplitude(amplitude);
            this.popup.amplitudeHandler.postDelayed(this.popup.amplitudeTask, 200L);
        }
    }
}
