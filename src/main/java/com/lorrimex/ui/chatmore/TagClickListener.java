/*
 * Sends the audio chosen by the clicked view's tag to the page's sendAudio; the tag must be a
 * String holding an integer.
 */
package com.lorrimex.ui.chatmore;

import android.view.View;

class TagClickListener implements View.OnClickListener {

    final ChatMoreAudioPage listener;

    TagClickListener(ChatMoreAudioPage listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {

        String tag = (String) v.getTag();
        listener.sendAudio(Integer.parseInt(tag));


    }
}
