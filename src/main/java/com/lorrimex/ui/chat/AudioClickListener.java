/*
 * Routes a click on the audio button to NewChatFragment.toggleMorePanel(false), which is the audio
 * side of the panel toggle.
 */
package com.lorrimex.ui.chat;

import android.view.View;

class AudioClickListener implements View.OnClickListener {
    final NewChatFragment owner;

    AudioClickListener(NewChatFragment newChatFragment) {
        owner = newChatFragment;
    }

    @Override
    public void onClick(View view) {
        owner.toggleMorePanel(false);
    }
}
