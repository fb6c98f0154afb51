/*
 * Records a call as a chat entry for the user held by the call screen. It looks up the thread
 * shared with that user. If none exists it creates and saves a new thread plus one link row for
 * each of the two participants; otherwise it refreshes the thread's last activity date. It then
 * builds a type 10 message saying the user called, attaches it to the thread and saves it. An
 * EntryState event is posted only while the application's active flag is set.
 */
package com.lorrimex.ui.activity;

import java.util.Date;

import com.lorrimex.db.ADThread;
import com.lorrimex.db.ADThreadUser;
import com.lorrimex.db.ADUser;
import com.lorrimex.db.Message;
import com.lorrimex.dataaccess.MessageHelper;
import com.lorrimex.dataaccess.MessageStatus;
import com.lorrimex.dataaccess.ThreadHelper;
import com.lorrimex.dataaccess.ThreadUserRepository;
import com.lorrimex.event.EntryState;
import com.lorrimex.helper.UserSession;

import de.greenrobot.event.EventBus;

class CallCreateThreadRunnable implements Runnable {
    final CallActivity activity;

    CallCreateThreadRunnable(CallActivity callActivity) {
        this.activity = callActivity;
    }

    public void run() {
        ADUser currentUser = UserSession.getInstance().currentUser();
        // Null here means no thread is linked to the called user yet, which selects the creation
        // branch below.
        ADThread threadWithUser = ThreadUserRepository.getThreadWithUser(BoloApplication.appContext, this.activity.user);
        if (threadWithUser == null) {
            // No conversation with this user yet: create it with both participants
            threadWithUser = new ADThread();
            threadWithUser.setCreatorId(currentUser.getUserId());
            // The current time in milliseconds becomes the local temp id, and the message below
            // copies it as its thread temp id.
            threadWithUser.setTempId(System.currentTimeMillis());
            // A thread created here starts with thread id 0.
            threadWithUser.setThreadID(Long.valueOf(0));
            threadWithUser.setIsSilent(false);
            threadWithUser.setLastActivityDate(new Date());
            // The thread is saved before the two link rows that reference it.
            ThreadHelper.insertOrUpdate(BoloApplication.getInstance(), threadWithUser);
            // One link row joins the thread to the current session user, and the next joins it to
            // the called user.
            ADThreadUser threadUser = new ADThreadUser();
            threadUser.setADThread(threadWithUser);
            threadUser.setADUser(currentUser);
            ThreadUserRepository.insertOrUpdate(BoloApplication.getInstance(), threadUser);
            threadUser = new ADThreadUser();
            threadUser.setADUser(this.activity.user);
            threadUser.setADThread(threadWithUser);
            ThreadUserRepository.insertOrUpdate(BoloApplication.getInstance(), threadUser);
        } else {
            // An existing thread only gets a new activity date and is saved again.
            threadWithUser.setLastActivityDate(new Date());
            ThreadHelper.insertOrUpdate(BoloApplication.getInstance(), threadWithUser);
        }
        Message message = new Message();
        message.setType(Integer.valueOf(10));
        message.setRead(true);
        // The entry is created already marked read and with delivered status.
        message.setStatus(MessageStatus.ADMessageStatusDelivered.getValue());
        message.setTempId(System.currentTimeMillis());
        message.setAutoDelete(false);
        // The text names the called user, while the author set below is the current session user.
        message.setText(this.activity.user.getName() + " called you");
        message.setCreatedAt(new Date());
        message.setADUser(UserSession.getInstance().currentUser());
        message.setADThread(threadWithUser);
        message.setThreadTempId(Long.valueOf(threadWithUser.getTempId()));
        // The message goes into the thread's in-memory list as well as being saved through
        // MessageHelper.
        threadWithUser.getMessages().add(message);
        MessageHelper.insertOrUpdate(BoloApplication.getInstance(), message);
        // When the active flag is not set, the message is only stored and no event is posted.
        if (BoloApplication.getInstance().active) {
            EventBus.getDefault().post(new EntryState(message, true));
        }
    }
}
