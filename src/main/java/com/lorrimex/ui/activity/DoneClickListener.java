package com.lorrimex.ui.activity;

import android.view.View;

import com.lorrimex.Networking.SocketManager;
import com.lorrimex.dataaccess.ThreadUserRepository;
import com.lorrimex.db.ADThreadUser;
import com.lorrimex.db.ADUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds the picked users to the thread: stored as members here, sent to the server over the
 * socket, then the screen closes.
 */
class DoneClickListener implements View.OnClickListener {
    final AddMemberActivity activity;

    DoneClickListener(AddMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        List<Long> userIds = new ArrayList<Long>();
        for (ADUser user : activity.selectedUsers) {
            ADThreadUser threadUser = new ADThreadUser();
            threadUser.setADThread(activity.thread);
            threadUser.setADUser(user);
            ThreadUserRepository.insertOrUpdate(activity, threadUser);
            userIds.add(user.getUserId());
        }
        SocketManager.getInstance().addMembers(activity.thread, userIds);
        activity.onBackPressed();
    }
}
