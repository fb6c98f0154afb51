package com.lorrimex.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows Cancel and Done in the group info toolbar once the typed name differs from the stored
 * one.
 */
class GroupNameWatcher implements TextWatcher {
    final ChatInfoGroupActivity activity;

    GroupNameWatcher(ChatInfoGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!s.toString().equals(activity.thread.getName())) {
            activity.hasChanges = true;
            activity.showDoneOnly();
        }
    }
}
