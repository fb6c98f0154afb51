package com.lorrimex.ui.chat;

import android.view.View;

/**
 * Same choice as the panel toggle: when isGroup, fixed at construction, is true a click opens
 * group chat info, and when it is false it opens single chat info.
 */
class WidgetToggleClickListener implements View.OnClickListener {
    final boolean isGroup;
    final ChatFragment fragment;
    WidgetToggleClickListener(ChatFragment fragment, boolean isGroup) {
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
