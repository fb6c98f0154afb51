/*
 * When the timer fires, calls searchContacts2 on the owner's owner only if the search field holds
 * text, so an empty field starts no search. run executes on the Timer's own thread.
 */
package com.lorrimex.ui.chat;

import android.widget.EditText;

import java.util.TimerTask;

class SearchTimerTask extends TimerTask {
    final SearchTextWatcher owner;

    SearchTimerTask(SearchTextWatcher owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        EditText searchInput = owner.owner.searchEditText;
        if(searchInput.getText().toString().length()>0)
            owner.owner.searchContacts2();
    }
}
