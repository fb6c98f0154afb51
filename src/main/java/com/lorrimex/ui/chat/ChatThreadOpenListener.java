/*
 * Success callback for a one-to-one chat start: once the thread exists, it replaces the new chat
 * screen with that thread's ChatFragment, using the same steps as NewChatFragment.openChatThread.
 */
package com.lorrimex.ui.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lorrimex.R;
import com.lorrimex.Networking.Interfaces.SuccessCallback;
import com.lorrimex.db.ADThread;

class ChatThreadOpenListener implements SuccessCallback<Object> {
    final NewChatFragment owner;

    ChatThreadOpenListener(NewChatFragment newChatFragment) {
        owner = newChatFragment;
    }

    @Override
    public void success(Object result) {
        // The result must be an ADThread; any other type throws ClassCastException here.
        ADThread localThread = (ADThread) result;
        Fragment existingFragment = owner.getActivity().getSupportFragmentManager().findFragmentByTag("NewChatFragment");
        // Runs only while the screen tagged "NewChatFragment" is still visible, so a callback that
        // arrives after the user has left does nothing.
        if (existingFragment != null && existingFragment.isVisible()) {
            // The top back stack entry is popped before ChatFragment replaces the container. The
            // chat receives its thread through "threadTempId" and gets its own back stack entry.
            owner.getActivity().getSupportFragmentManager().popBackStack();

            ChatFragment fragment = new ChatFragment();
            Bundle args = new Bundle();
            args.putLong("threadTempId", localThread.getTempId());
            fragment.setArguments(args);
            owner.getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment, "ChatFragment")
                    .addToBackStack(null)
                    .commit();
        }
    }
}
