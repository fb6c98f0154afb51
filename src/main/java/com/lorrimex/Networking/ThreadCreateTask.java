/*
 * Finds or creates the conversation thread for a list of recipients and can send a first message
 * into it. With exactly one recipient, an existing thread shared with that user is reused.
 * Otherwise, or when no such thread exists, a new thread is saved with the current user and each
 * recipient as members. The callback gets the thread through ThreadCreatedNotifier on the main
 * handler, and a non-null message map goes to the sender's sendMessage together with the listener.
 */
package com.lorrimex.Networking;

import android.content.Context;

import com.lorrimex.Networking.Interfaces.JsonResultCallback;
import com.lorrimex.Networking.Interfaces.SuccessCallback;
import com.lorrimex.dataaccess.ThreadHelper;
import com.lorrimex.dataaccess.ThreadUserRepository;
import com.lorrimex.db.ADThread;
import com.lorrimex.db.ADThreadUser;
import com.lorrimex.db.ADUser;
import com.lorrimex.helper.UserSession;
import com.lorrimex.ui.activity.BoloApplication;

import java.util.Date;
import java.util.List;
import java.util.Map;

class ThreadCreateTask implements Runnable {
    final ChatApiManager sender;
    /**
     * Raw list whose elements are cast to ADUser; an empty list yields a new thread whose only
     * member is the current user.
     */
    final List recipients;
    final SuccessCallback callback;
    final Map messageData;
    final JsonResultCallback listener;

    ThreadCreateTask(ChatApiManager sender, List list, SuccessCallback callback, Map map, JsonResultCallback listener) {
        this.sender = sender;
        this.recipients = list;
        this.callback = callback;
        this.messageData = map;
        this.listener = listener;
    }

    @Override
    public void run() {
        ADThread nt = null;
        Context ctx = BoloApplication.appContext;
        // A one-to-one conversation reuses an existing thread with that user
        if (this.recipients.size() == 1) {
            nt = ThreadUserRepository.getThreadWithUser(ctx, (ADUser) recipients.get(0));
        }
        if (nt == null) {
            nt = new ADThread();
            nt.setCreatorId(UserSession.getInstance().getUserId());
            nt.setTempId(System.currentTimeMillis());
            nt.setThreadID(0l);
            nt.setIsSilent(false);
            nt.setLastActivityDate(new Date());
            ThreadHelper.insertOrUpdate(ctx, nt);
            ADThreadUser tu = new ADThreadUser();
            tu.setADThread(nt);
            tu.setADUser(UserSession.getInstance().currentUser());
            ThreadUserRepository.insertOrUpdate(ctx, tu);
            for (ADUser u : (List<ADUser>) this.recipients) {
                ADThreadUser ttu = new ADThreadUser();
                ttu.setADUser(u);
                ttu.setADThread(nt);
                ThreadUserRepository.insertOrUpdate(ctx, ttu);
            }
        }
        final ADThread t = nt;

        // The callback is queued rather than called, so it may run after the sendMessage call
        // below has started.
        if (this.callback != null) {
            BoloApplication.mainHandler.post(new ThreadCreatedNotifier(this, t));
        }

        if (this.messageData != null) {

            sender.sendMessage(this.messageData, t, this.listener);
        }
    }
}
