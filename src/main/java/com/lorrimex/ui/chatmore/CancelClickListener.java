/*
 * Routes a click on the popup's cancel button to cancelRecording, which discards the recording
 * file and restores the idle audio controls.
 */
package com.lorrimex.ui.chatmore;

import android.view.View;

class CancelClickListener implements View.OnClickListener
{
    private final ChatMorePopup popup;

    CancelClickListener(ChatMorePopup thisPopup)
    {
        this.popup = thisPopup;
    }

    @Override
    public void onClick(View v)
    {
        this.popup.cancelRecording();
    }
}
