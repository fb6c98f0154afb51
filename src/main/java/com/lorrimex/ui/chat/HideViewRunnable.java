/*
 * A Runnable that hides the progress bar of the fragment reached through its SearchCallback owner.
 */
package com.lorrimex.ui.chat;

import android.view.View;

class HideViewRunnable implements Runnable {
    final SearchCallback owner;

    HideViewRunnable(SearchCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.progressBar.setVisibility(View.GONE);
    }
}
