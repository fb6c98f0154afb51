/*
 * Routes a click on the more button to NewChatFragment.toggleMorePanel(true), which is the
 * more-button side of the panel toggle.
 */
package com.lorrimex.ui.chat;

import android.view.View;

class AttachClickListener implements View.OnClickListener {
    final NewChatFragment owner;

    AttachClickListener(NewChatFragment newChatFragment) {
        owner = newChatFragment;
    }

    @Override
    public void onClick(View view) {
        owner.toggleMorePanel(true);
    }
}
