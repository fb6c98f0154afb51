/*
 * Handles the toolbar's cross button by running the host activity's back handling, just as a
 * hardware back press would.
 */
package com.lorrimex.ui.chat;

import android.view.View;

class BackClickListener implements View.OnClickListener{
    final NewChatFragment owner;

    BackClickListener(NewChatFragment newChatFragment) {
        owner = newChatFragment;
    }

    @Override
    public void onClick(View view) {
        owner.getActivity().onBackPressed();
    }
}
