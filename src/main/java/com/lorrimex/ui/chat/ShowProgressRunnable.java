/*
 * Shows the contacts fragment's explore progress bar; searchContacts2 posts it to the UI thread
 * before sending the search.
 */
package com.lorrimex.ui.chat;

import android.view.View;

class ShowProgressRunnable implements Runnable {


    final ContactsFragment fragment;


    @Override
    public void run() {

        fragment.progressBar.setVisibility(View.VISIBLE);

    }

    ShowProgressRunnable(ContactsFragment contactsfragment) {

        super();
        fragment = contactsfragment;
    }

}
