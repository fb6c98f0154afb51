/*
 * Click handler that opens the chat info screen for either a group or a single contact, chosen by
 * the isGroup flag fixed at construction.
 */
package com.lorrimex.ui.chat;

import android.view.View;

class PanelToggleClickListener implements View.OnClickListener {
    final ChatFragment fragment;
    final boolean isGroup;
    PanelToggleClickListener(ChatFragment fragment, boolean isGroup) {
        this.fragment = fragment;
        this.isGroup = isGroup;
    }

    @Override
    public void onClick(View v) {
        if (isGroup)
            fragment.openGroupChatInfo();
        else
            fragment.openSingleChatInfo();
    }
}
