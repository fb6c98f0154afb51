package com.lorrimex.ui.chat;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Explore search field watcher: each change cancels the pending search and schedules a new one
 * 1000 ms later, so the server is asked only once typing pauses.
 */
class SearchTextWatcher implements TextWatcher {
    final ContactsFragment owner;
    private Timer timer;

    SearchTextWatcher(ContactsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A cancelled Timer cannot schedule again, so a new one is made.
        if (timer != null) {
            timer.cancel();
        }
        final Timer current = new Timer();
        timer = current;
        final TimerTask search = new SearchTimerTask(this);
        current.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    search.run();
                } finally {
                    current.cancel();
                }
            }
        }, 1000);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
