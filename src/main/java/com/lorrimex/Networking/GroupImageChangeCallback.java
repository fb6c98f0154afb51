/*
 * Runs after a group image upload succeeds. It writes a local message into the thread, saves the
 * message and the thread, posts UI events and sends the message over the socket. Both rows are
 * saved before the EventBus posts, and the socket send comes last. A failure is only logged.
 */
package com.lorrimex.Networking;

import android.content.Context;
import android.util.Log;

import com.lorrimex.Networking.Interfaces.JsonResultCallback;
import com.lorrimex.dataaccess.MessageHelper;
import com.lorrimex.dataaccess.MessageStatus;
import com.lorrimex.dataaccess.ThreadHelper;
import com.lorrimex.db.ADThread;
import com.lorrimex.db.Message;
import com.lorrimex.event.EntryState;
import com.lorrimex.event.MessageEventType;
import com.lorrimex.event.ThreadEvent;
import com.lorrimex.helper.UserSession;
import com.lorrimex.ui.activity.BoloApplication;

import java.util.Date;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

class GroupImageChangeCallback implements JsonResultCallback<Boolean, JSONObject> {
    final ChatApiManager owner;
    final ADThread thread;

    GroupImageChangeCallback(ChatApiManager owner, ADThread thread) {
        this.owner = owner;
        this.thread = thread;
    }

    @Override
    public void success(Boolean aBoolean, JSONObject jsonObject) {
        Message message = new Message();
        message.setThreadTempId(thread.getTempId());
        message.setType(8);
        message.setRead(true);
        // The message's temp id is the current time in milliseconds.
        message.setTempId(System.currentTimeMillis());
        // The message starts in the pending status; the socket send at the end of this method is
        // what goes out with it.
        message.setStatus(MessageStatus.ADMessageStatusPending.getValue());
        message.setAutoDelete(false);
        message.setText("Group image changed");
        message.setCreatedAt(new Date());
        message.setADUser(UserSession.getInstance().currentUser());
        message.setADThread(thread);
        thread.getMessages().add(message);
        MessageHelper.insertOrUpdate(BoloApplication.appContext, message);
        // Bumping the activity date before saving the thread is what orders it by this change.
        thread.setLastActivityDate(new Date());
        ThreadHelper.insertOrUpdate(BoloApplication.appContext, thread);
        EventBus.getDefault().post(new EntryState(message, true));
        // The thread event reuses the group-created type, keyed by the thread's temp id.
        EventBus.getDefault().post(new ThreadEvent(MessageEventType.MessageEventTypeGroupCreated, thread.getTempId()));
        Context ctx = BoloApplication.appContext;
        SocketManager.getInstance().sendMessage(thread, message, ctx);
    }

    @Override
    public void failure(RuntimeException e) {
        Log.e("GroupImageChangeCallback", "Group image upload failed", e);
    }
}
