/*
 * Forwards a click on its view to the given ChatMoreAudioPage's openQuickyAudio method.
 */
package com.lorrimex.ui.chatmore;

import android.view.View;

class ChatMoreClickListener implements View.OnClickListener {
    final ChatMoreAudioPage listener;
    ChatMoreClickListener(ChatMoreAudioPage listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.openQuickyAudio();
    }

}
