/*
 * Builds a new message in a thread from a source message and sends it. It copies the source's type
 * and the content fields that type uses, then stamps the message as read with a time-based temp
 * id, a status from connectivity, the auto-delete setting, a creation date, the current user and
 * the thread. It saves thread and message and posts ThreadSendNotifyTask. Media not yet uploaded
 * goes through ConversationsClient with ThreadUploadProgressListener and ThreadUploadCallback;
 * anything else goes over SocketManager. An optional callback learns the outcome through the
 * Thread* tasks on mainHandler.
 */
package com.lorrimex.Networking;

import android.content.Context;

import com.lorrimex.Networking.Interfaces.ConversationsClient;
import com.lorrimex.Networking.Interfaces.JsonResultCallback;
import com.lorrimex.Networking.Interfaces.TransferListener;
import com.lorrimex.dataaccess.MessageHelper;
import com.lorrimex.dataaccess.MessageStatus;
import com.lorrimex.dataaccess.ThreadHelper;
import com.lorrimex.db.ADThread;
import com.lorrimex.db.ADUser;
import com.lorrimex.db.Message;
import com.lorrimex.helper.AutoDeleteManager;
import com.lorrimex.helper.NetworkUtils;
import com.lorrimex.helper.UserSession;
import com.lorrimex.ui.activity.BoloApplication;

import java.io.File;
import java.util.Date;

class ThreadMessageSendTask implements Runnable {
    final ChatApiManager networkClient;
    final Message message;
    /**
     * Only read from; every change goes to message.
     */
    final Message sourceMessage;
    final ADThread thread;
    /**
     * May be null; each path checks it before posting a result task.
     */
    final JsonResultCallback callback;

    ThreadMessageSendTask(ChatApiManager networkClient, Message message, Message sourceMessage, ADThread thread, JsonResultCallback callback) {
        this.networkClient = networkClient;
        this.message = message;
        this.sourceMessage = sourceMessage;
        this.thread = thread;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The type is copied first because both the switch and the upload check below read it.
        message.setType(sourceMessage.getType());
        message.setRead(true);
        // The temp id is System.currentTimeMillis() and also keys the upload progress events
        // below.
        message.setTempId(System.currentTimeMillis());

        Context context = BoloApplication.appContext;
        // Connectivity sets the first status here and is checked again before a direct send.
        if (NetworkUtils.isInternetConnected(context)) {
            message.setStatus(MessageStatus.ADMessageStatusPending.getValue());
        } else {
            message.setStatus(MessageStatus.ADMessageStatusFailed.getValue());
        }
        message.setAutoDelete(AutoDeleteManager.getInstance().enabled);

        // Copy the content fields that belong to the message type
        switch (message.getType()) {
            case 0:
                // Types 0 and 6 copy only the text.
                message.setText(sourceMessage.getText());
                break;
            case 1:
            case 4:
            case 5: {
                // The original URL is copied only when the source has one. Otherwise the target
                // keeps its own value, which decides below whether the file is uploaded again.
                if (sourceMessage.getOriginalUrl() != null) {
                    message.setOriginalUrl(sourceMessage.getOriginalUrl());
                }
                message.setUrl(sourceMessage.getUrl());
                message.setAttachmentWidth(sourceMessage.getAttachmentWidth());
                message.setAttachmentHeight(sourceMessage.getAttachmentHeight());
            }
            break;
            // Type 3 copies url and coordinates. It is not in the upload set, so it always goes
            // straight to the socket path.
            case 3: {
                message.setUrl(sourceMessage.getUrl());
                message.setLatitude(sourceMessage.getLatitude());
                message.setLongitude(sourceMessage.getLongitude());
            }
            break;
            // Type 2 copies a duration in place of width and height.
            case 2: {
                if (sourceMessage.getOriginalUrl() != null) {
                    message.setOriginalUrl(sourceMessage.getOriginalUrl());
                }
                message.setUrl(sourceMessage.getUrl());
                message.setDuration(sourceMessage.getDuration());
                break;
            }
            case 6:
                message.setText(sourceMessage.getText());
                break;
            // Type 7 also carries the source's thumbnail URL along with its dimensions.
            case 7: {
                message.setUrl(sourceMessage.getUrl());
                if (sourceMessage.getOriginalUrl() != null) {
                    message.setOriginalUrl(sourceMessage.getOriginalUrl());
                }
                message.setThumbnailURL(sourceMessage.getThumbnailURL());
                message.setAttachmentWidth(sourceMessage.getAttachmentWidth());
                message.setAttachmentHeight(sourceMessage.getAttachmentHeight());
            }
            break;
            // Types not listed here copy no content fields.
            default:
                break;
        }

        // The message is dated now and tied to the current user and the target thread.
        message.setCreatedAt(new Date());
        ADUser user = UserSession.getInstance().currentUser();
        message.setADUser(user);
        message.setADThread(thread);
        // The thread temp id stored here is read back below for the progress events.
        message.setThreadTempId(thread.getTempId());
        // The message joins the thread's in-memory list before the thread is saved, and the
        // thread's last activity moves to now.
        thread.getMessages().add(message);
        thread.setLastActivityDate(new Date());
        ThreadHelper.insertOrUpdate(context, thread);
        // The thread is saved before the message, and both are saved before any network step.
        MessageHelper.insertOrUpdate(context, message);

        // ThreadSendNotifyTask posts EntryState with flag true, while MessageSendTask's
        // notification uses false.
        BoloApplication.mainHandler.post(new ThreadSendNotifyTask(this));
        // Media messages (types 1, 2, 4, 5, 7) that have not been uploaded yet are uploaded first
        if (message.getOriginalUrl() == null &&
                (message.getType().intValue() == 1
                        || message.getType().intValue() == 4
                        || message.getType().intValue() == 5
                        || message.getType().intValue() == 7
                        || message.getType().intValue() == 2)) {
            ConversationsClient client = networkClient.serviceFactory.createService(ConversationsClient.class, ServerSettings.address("https://www.chat-service.example/api"));

            // For these types getUrl() holds a local file path; its name becomes the upload name.
            final File file = new File(message.getUrl());
            long messageId = message.getTempId();
            long threadId = message.getThreadTempId();
            TransferListener listener = new ThreadUploadProgressListener(this, messageId, threadId);
            ProgressTypedFile mediaFile = null;
            // Same MIME mapping as MessageSendTask. The outer condition lists the same five types,
            // so mediaFile is never null at the upload call.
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
            // ThreadUploadCallback finishes this path: it records the original URL, sends over the
            // socket and reports to the callback.
            client.uploadFile(file.getName(), message.getType(), mediaFile, new ThreadUploadCallback(this));
        } else {
            if (NetworkUtils.isInternetConnected(context)) {
                // Success is posted once sendMessage returns; no server reply is read here.
                SocketManager.getInstance().sendMessage(thread, message,
                        context);
                if (callback != null) {
                    BoloApplication.mainHandler.post(new ThreadSendSuccessTask(this));
                }
            } else {
                // The row is rewritten only if the status is still Pending, meaning the connection
                // dropped after the first check.
                if (message.getStatus() != MessageStatus.ADMessageStatusFailed.getValue()) {
                    message.setStatus(MessageStatus.ADMessageStatusFailed.getValue());
                    MessageHelper.insertOrUpdate(BoloApplication.appContext, message);
                }
                if (callback != null) {
                    // ThreadSendFailureTask reports with a null error.
                    BoloApplication.mainHandler.post(new ThreadSendFailureTask(this));
                }
            }
        }
    }
}
