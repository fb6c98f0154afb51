/*
 * Applies a read receipt from the socket on the background executor. It loads the thread named by
 * threadId, marks the qualifying messages read in the database, and posts a MessageReadEventTask
 * to the main handler with their temp ids. index and total place the receipt in a fetched batch,
 * so the last unqueued receipt resets ChatApiManager's queue.
 */
package com.lorrimex.Networking;

import android.content.Context;
import android.util.Log;

import com.lorrimex.dataaccess.MessageHelper;
import com.lorrimex.dataaccess.ThreadHelper;
import com.lorrimex.db.ADThread;
import com.lorrimex.db.Message;
import com.lorrimex.helper.UserSession;
import com.lorrimex.ui.activity.BoloApplication;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

final class MessageReadTask implements Runnable {
    final JSONObject json;
    final Boolean queued;
    final int index;
    final int total;

    MessageReadTask(JSONObject json, Boolean queued, int index, int total) {
        this.json = json;
        this.queued = queued;
        this.index = index;
        this.total = total;
    }

    @Override
    public void run() {
        try {
            Context context = BoloApplication.appContext;
            ADThread thread = ThreadHelper.getThreadForID(context,
                    this.json.getLong("threadId"));
            // An unknown threadId does nothing beyond the queue reset in finally.
            if (thread != null) {
                List<Message> allMessages = MessageHelper.getAllMessagesInThread(context, thread);
                // Only temp ids of changed messages are collected, and the event is posted only if
                // at least one changed, so a receipt for an already-read thread stays silent.
                Set<Long> messages = new HashSet();
                // A message with a null ADUser is treated as the user's own.
                for (Message msg : allMessages) {
                    // own messages with status 1 move to status 4 (read)
                    if (msg.getStatus() == 1 &&
                            (msg.getADUser() == null || msg.getADUser().getUserId()
                                    .equals(UserSession.getInstance().getUserId()))) {
                        msg.setStatus(4);
                        MessageHelper.insertOrUpdate(context, msg);
                        messages.add(msg.getTempId());
                    }
                }
                if (messages.size() > 0) {
                    BoloApplication.mainHandler.post(
                            new MessageReadEventTask(this, thread, messages));
                }
            }
        } catch (Exception e) {
            Log.e("MessageReadTask", "Handling read receipt failed", e);
        } finally {
            // The last item of a fetched batch resets the queue even when the thread is unknown
            // or handling the receipt fails.
            if (Boolean.FALSE.equals(queued) && this.index >= total - 1)
                ChatApiManager.getInstance().resetQueue();
        }
    }
}
