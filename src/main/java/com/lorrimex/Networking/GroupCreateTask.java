/*
 * Creates a group conversation locally and announces it. A new thread is saved with the given
 * name, with the file's path as both image and thumbnail. The current user and every entry of the
 * member list are saved as its members. A "Group created" message is then stored, posted on the
 * event bus and sent through the socket manager. If a callback was given, it receives the thread
 * on the main handler through GroupCreatedNotifier once the socket send call has returned.
 */
package com.lorrimex.Networking;

import android.content.Context;

import com.lorrimex.Networking.Interfaces.SuccessCallback;
import com.lorrimex.dataaccess.MessageHelper;
import com.lorrimex.dataaccess.MessageStatus;
import com.lorrimex.dataaccess.ThreadHelper;
import com.lorrimex.dataaccess.ThreadUserRepository;
import com.lorrimex.db.ADThread;
import com.lorrimex.db.ADThreadUser;
import com.lorrimex.db.ADUser;
import com.lorrimex.db.Message;
import com.lorrimex.event.EntryState;
import com.lorrimex.helper.UserSession;
import com.lorrimex.ui.activity.BoloApplication;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Date;
import java.util.List;

class GroupCreateTask implements Runnable {
    final ChatApiManager sender;
    /**
     * Raw list: run casts each element to ADUser while iterating, so any other element type throws
     * a ClassCastException.
     */
    final List members;
    final SuccessCallback callback;
    final String name;
    final File file;

    GroupCreateTask(ChatApiManager sender, String s, File file, List list, SuccessCallback callback) {
        this.sender = sender;
        this.name = s;
        this.file = file;
        this.members = list;
        this.callback = callback;
    }

    @Override
    public void run() {
        Context ctx = BoloApplication.appContext;
        ADThread t = null;
        ADThread nt = new ADThread();
        nt.setCreatorId(UserSession.getInstance().getUserId());
        // The clock-based temp id identifies the thread while its server id is 0, and the message
        // below records it as its threadTempId.
        nt.setTempId(System.currentTimeMillis());
        nt.setThreadID(0l);
        nt.setName(this.name);
        // The path is read from file directly, so file must not be null.
        nt.setImageURL(this.file.getPath());
        nt.setThumbnailURL(this.file.getPath());
        nt.setIsSilent(false);
        ThreadHelper.insertOrUpdate(ctx, nt);
        ADThreadUser tu = new ADThreadUser();
        tu.setADThread(nt);
        // The creator is saved as a member ahead of the listed members, so an empty list leaves
        // the creator as the only member.
        tu.setADUser(UserSession.getInstance().currentUser());
        ThreadUserRepository.insertOrUpdate(ctx, tu);
        for (ADUser u : (List<ADUser>) this.members) {
            ADThreadUser ttu = new ADThreadUser();
            ttu.setADUser(u);
            ttu.setADThread(nt);
            ThreadUserRepository.insertOrUpdate(ctx, ttu);
        }
        t = nt;
        EventBus eb;
        // System message announcing the new group
        Message msg = new Message();
        msg.setType(8);
        msg.setRead(true);
        msg.setStatus((MessageStatus.ADMessageStatusPending.getValue()));
        msg.setTempId(System.currentTimeMillis());
        msg.setAutoDelete(false);
        msg.setText("Group created");
        msg.setCreatedAt(new Date());
        msg.setADUser(UserSession.getInstance().currentUser());
        msg.setADThread(t);
        msg.setThreadTempId(t.getTempId());
        // The message is attached and saved before the thread is saved again, so that second
        // thread save carries the new last activity date.
        t.getMessages().add(msg);
        MessageHelper.insertOrUpdate(BoloApplication.appContext, msg);
        t.setLastActivityDate(new Date());
        ThreadHelper.insertOrUpdate(BoloApplication.appContext, t);
        eb = EventBus.getDefault();
        // This is posted directly from the thread running this task, not queued on the main
        // handler as MessageSendTask2 does.
        eb.post(new EntryState(msg, true));
        SocketManager.getInstance().sendMessage(t, msg, ctx);


        // The callback is queued, so it runs only after run returns.
        if (this.callback != null) {
            BoloApplication.mainHandler.post(new GroupCreatedNotifier(this, t));
        }

    }
}
