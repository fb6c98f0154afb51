/*
 * Routes a click on the popup's send button to sendRecording, which posts the clip as a chat
 * message and resets the audio controls.
 */
package com.lorrimex.ui.chatmore;

import android.view.View;

class SendClickListener implements View.OnClickListener
{
    private final ChatMorePopup popup;

    SendClickListener(ChatMorePopup thisPopup)
    {
        this.popup = thisPopup;
    }

    @Override
    public void onClick(View v)
    {
        this.popup.sendRecording();
    }
}
