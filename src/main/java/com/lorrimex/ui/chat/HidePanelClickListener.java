package com.lorrimex.ui.chat;

import android.view.View;

import com.lorrimex.utility.AppUtils;

class HidePanelClickListener implements View.OnClickListener {
    final ChatFragment fragment;
    HidePanelClickListener(ChatFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        // false opens the panel on the audio side, and the mic button then swings to draw attention.
        fragment.toggleQuickyPanel(false);
        AppUtils.swingAnimation(fragment.audioButton);
    }
}
