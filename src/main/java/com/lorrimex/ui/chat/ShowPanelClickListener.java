/*
 * Calls toggleQuickyPanel with true, the opposite choice to the false that HidePanelClickListener
 * passes.
 */
package com.lorrimex.ui.chat;

import android.view.View;

class ShowPanelClickListener implements View.OnClickListener {
    final ChatFragment fragment;
    ShowPanelClickListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.toggleQuickyPanel(true);
    }
}
