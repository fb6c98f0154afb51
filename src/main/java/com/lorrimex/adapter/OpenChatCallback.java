/*
 * Success handler for starting a private chat: it casts the result to ADThread, stores the
 * thread's temp id under threadTempId in a new ChatFragment's arguments, and swaps that fragment
 * into the fragment container with slide animations and a back-stack entry.
 */
package com.lorrimex.adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.lorrimex.R;
import com.lorrimex.Networking.Interfaces.SuccessCallback;
import com.lorrimex.db.ADThread;
import com.lorrimex.ui.activity.HomeTabActivity;
import com.lorrimex.ui.chat.ChatFragment;

class OpenChatCallback implements SuccessCallback<Object> {
    final ChatClickListener parent;

    OpenChatCallback(ChatClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void success(Object aThread) {
        ADThread tmp = (ADThread) aThread;
        ChatFragment chatFragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putLong("threadTempId", tmp.getTempId());
        chatFragment.setArguments(args);

        // The host activity is reached through the listener's adapter context, so the adapter must
        // have been built with a HomeTabActivity.
        FragmentTransaction transaction = ((HomeTabActivity) parent.adapter.context).getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_right_anim, R.anim.slide_out_left_anim, R.anim.slide_in_left_anim, R.anim.slide_out_right_anim);
        transaction.replace(R.id.fragment_container, chatFragment, "ChatFragment").addToBackStack(null).commit();
    }
}
