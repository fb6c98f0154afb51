/*
 * Hides the contacts fragment's explore progress bar; SearchCallback posts it to the UI thread
 * after a search reply is handled.
 */
package com.lorrimex.ui.chat;

import android.view.View;

class HideProgressRunnable implements Runnable {
    final SearchCallback callback;

    @Override
    public void run() {

        callback.fragment.progressBar.setVisibility(View.GONE);

    }

    HideProgressRunnable(SearchCallback searchcallback) {

        super();
        callback = searchcallback;
    }

}
