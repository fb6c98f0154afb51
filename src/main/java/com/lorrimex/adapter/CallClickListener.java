/*
 * Click handler for a friend row's call button: it holds the row's user and, on click, asks the
 * shared CallManager to call that user.
 */
package com.lorrimex.adapter;

import android.view.View;

import com.lorrimex.call.CallManager;
import com.lorrimex.db.ADUser;

class CallClickListener implements View.OnClickListener {
    final FriendsAdapter3 adapter;
    final ADUser friend;

    CallClickListener(FriendsAdapter3 adapter, ADUser friend) {
        this.adapter = adapter;
        this.friend = friend;
    }

    @Override
    public void onClick(View v) {
        CallManager.getInstance().makeCallWith(friend);
    }
}
