/*
 * Sends one message. It marks the message pending or failed by current connectivity, stores it and
 * posts SendNotifyTask. It then either uploads the media file through ConversationsClient, with
 * UploadProgressListener and UploadCallback handling progress and result, or sends the message
 * over SocketManager. When a JsonResultCallback is present, it learns the outcome through tasks
 * posted to mainHandler.
 */
package com.lorrimex.Networking;

import android.content.Context;

import com.lorrimex.Networking.Interfaces.ConversationsClient;
import com.lorrimex.Networking.Interfaces.JsonResultCallback;
import com.lorrimex.Networking.Interfaces.TransferListener;
import com.lorrimex.dataaccess.MessageHelper;
import com.lorrimex.dataaccess.MessageStatus;
import com.lorrimex.db.ADThread;
import com.lorrimex.db.Message;
import com.lorrimex.helper.AutoDeleteManager;
import com.lorrimex.helper.NetworkUtils;
import com.lorrimex.ui.activity.BoloApplication;

import java.io.File;

class MessageSendTask implements Runnable {
    final ChatApiManager networkClient;
    final Message message;
    final ADThread thread;
    /**
     * May be null; every path checks it before posting a result task.
     */
    final JsonResultCallback callback;

    MessageSendTask(ChatApiManager chatApiManager, Message message, ADThread messageThread, JsonResultCallback jsonResultCallback) {
        networkClient = chatApiManager;
        this.message = message;
        this.thread = messageThread;
        this.callback = jsonResultCallback;
    }

    @Override
    public void run() {
        Context context = BoloApplication.appContext;
        // Connectivity sets the first status here and is checked again before a direct send, so it
        // can change in between.
        if (NetworkUtils.isInternetConnected(context)) {
            message.setStatus(MessageStatus.ADMessageStatusPending.getValue());
        } else {
            message.setStatus(MessageStatus.ADMessageStatusFailed.getValue());
        }
        // The auto-delete flag is copied from AutoDeleteManager at send time.
        message.setAutoDelete(AutoDeleteManager.getInstance().enabled);
        // The message is stored before any network step, so it stays saved even when sending
        // fails.
        MessageHelper.insertOrUpdate(context, message);

        // Listeners receive the EntryState before the network outcome is known.
        BoloApplication.mainHandler.post(new SendNotifyTask(this));
        // Media messages (types 1, 2, 4, 5, 7) that have not been uploaded yet are uploaded first
        if (message.getOriginalUrl() == null &&
                (message.getType().intValue() == 1
                        || message.getType().intValue() == 4
                        || message.getType().intValue() == 5
                        || message.getType().intValue() == 7
                        || message.getType().intValue() == 2)) {
            ConversationsClient client = networkClient.serviceFactory.createService(ConversationsClient.class, ServerSettings.address("https://www.chat-service.example/api"));

            // For these types getUrl() holds a local file path; that file's name becomes the
            // upload name.
            final File file = new File(message.getUrl());
            long messageId = message.getTempId();
            long threadId = thread.getTempId();
            // Progress events carry the message and thread temp ids, read at this point.
            TransferListener listener = new UploadProgressListener(this, messageId, threadId);
            ProgressTypedFile mediaFile = null;
            // MIME type by message type: 1 and 5 image/png, 7 video/mp4, 2 audio/m4a, 4 video/gif.
            // The outer condition lists the same five types, so mediaFile is never null at the
            // upload call.
            if (message.getType().intValue() == 1) {
                mediaFile = new ProgressTypedFile("image/png", file, listener);
            } else if (message.getType().intValue() == 5) {
                mediaFile = new ProgressTypedFile("image/png", file, listener);
            } else if (message.getType().intValue() == 7) {
                mediaFile = new ProgressTypedFile("video/mp4", file, listener);
            } else if (message.getType().intValue() == 2) {
                mediaFile = new ProgressTypedFile("audio/m4a", file, listener);
            } else if (message.getType().intValue() == 4) {
                mediaFile = new ProgressTypedFile("video/gif", file, listener);
            }
            System.out.println("upload name: " + file.getName() + " == " + file.getPath());
            // UploadCallback takes over from here: it records the original URL, sends over the
            // socket and reports to the callback.
            client.uploadFile(file.getName(), message.getType(), mediaFile, new UploadCallback(this));
        } else {
            if (NetworkUtils.isInternetConnected(context)) {
                // Success is posted as soon as sendMessage returns; no server reply is read here.
                SocketManager.getInstance().sendMessage(thread, message,
                        context);
                if (callback != null) {
                    BoloApplication.mainHandler.post(new SendSuccessTask(this));
                }
            } else {
                // The row is rewritten only if its status is still Pending, which means the
                // connection dropped after the first check.
                if (message.getStatus() != MessageStatus.ADMessageStatusFailed.getValue()) {
                    message.setStatus(MessageStatus.ADMessageStatusFailed.getValue());
                    MessageHelper.insertOrUpdate(BoloApplication.appContext, message);
                }
                if (callback != null) {
                    // SendFailureTask reports with a null error.
                    BoloApplication.mainHandler.post(new SendFailureTask(this));
                }
            }
        }
    }

}
