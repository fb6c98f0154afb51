/*
 * Forwards a click on the add button to TextFragment.openQuickyEditor, which starts QuickyActivity
 * for text.
 */
package com.lorrimex.ui.chatmore;

import android.view.View;

class AddTextClickListener implements View.OnClickListener {
    final TextFragment fragment;

    AddTextClickListener(TextFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openQuickyEditor();
    }

}
