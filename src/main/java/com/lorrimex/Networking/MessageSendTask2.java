/*
 * Builds an outgoing message from a key-value map, saves it into the given thread and then
 * delivers it. run fills the message from map entries chosen by its type, saves the message and
 * the thread, and queues an EntryState post on the main handler. A media message with no original
 * URL is uploaded, with progress reported through UploadProgressListener2 and the response passed
 * to UploadResponseCallback. Any other message goes to the socket manager when online and is
 * marked failed when offline. On that non-upload path the listener, if given, is notified through
 * TaskSuccessRunnable or TaskFailureRunnable on the main handler.
 */
package com.lorrimex.Networking;

import android.content.Context;

import com.lorrimex.Networking.Interfaces.ConversationsClient;
import com.lorrimex.Networking.Interfaces.JsonResultCallback;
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
import java.util.Map;

class MessageSendTask2 implements Runnable {
    final ChatApiManager sender;
    final Message message;
    /**
     * Raw map: "type" must hold an Integer and "tempId", when present, a Long, or the casts in run
     * throw.
     */
    final Map data;
    final ADThread thread;
    final JsonResultCallback listener;

    MessageSendTask2(ChatApiManager sender, Message message, Map map, ADThread thread, JsonResultCallback listener) {
        this.sender = sender;
        this.message = message;
        this.data = map;
        this.thread = thread;
        this.listener = listener;
    }

    @Override
    public void run() {
        this.message.setType((Integer) this.data.get("type"));
        this.message.setRead(true);

        // A caller-supplied temp id is kept so the caller can match the message later; otherwise
        // the current time in milliseconds is used.
        if (this.data.containsKey("tempId")) {
            this.message.setTempId(((Long) this.data.get("tempId")));
        } else {
            this.message.setTempId(System.currentTimeMillis());
        }

        // The status is set from connectivity at this point, and the delivery branch checks
        // connectivity again before sending.
        if (NetworkUtils.isInternetConnected(BoloApplication.appContext)) {
            this.message.setStatus((MessageStatus.ADMessageStatusPending.getValue()));
        } else {
            this.message.setStatus((MessageStatus.ADMessageStatusFailed.getValue()));
        }

        this.message.setAutoDelete(AutoDeleteManager.getInstance().enabled);
        // Each field read falls back to an empty string or zero when its key is missing. For
        // example, type 3 with only "latitude" 12.5 gets url "", latitude 12.5 and longitude 0.
        // Types not listed here, such as 4, get no type-specific field.
        switch (this.message.getType()) {
            case 0: {
                this.message.setText(this.data.containsKey("text") ? ((String) this.data.get("text")) : "");
                break;
            }
            case 2: {

                this.message.setUrl(this.data.containsKey("url") ? ((String) this.data.get("url")) : "");
                this.message.setDuration(this.data.containsKey("duration") ? ((int) this.data.get("duration")) : 0);


                break;
            }
            // Type 1 has no body and no break, so it runs case 5's code and reads url, width and
            // height.
            case 1: {

            }
            case 5: {
                this.message.setUrl(this.data.containsKey("url") ? ((String) this.data.get("url")) : "");
                this.message.setAttachmentWidth(this.data.containsKey("width") ? ((int) this.data.get("width")) : 0);
                this.message.setAttachmentHeight(this.data.containsKey("height") ? ((int) this.data.get("height")) : 0);

                break;
            }
            case 7: {
                this.message.setUrl(this.data.containsKey("url") ? ((String) this.data.get("url")) : "");
                this.message.setThumbnailURL(this.data.containsKey("thumbnailURL") ? ((String) this.data.get("thumbnailURL")) : "");
                this.message.setAttachmentWidth(this.data.containsKey("width") ? ((int) this.data.get("width")) : 0);
                this.message.setAttachmentHeight(this.data.containsKey("height") ? ((int) this.data.get("height")) : 0);

                break;
            }
            case 3: {
                this.message.setUrl(this.data.containsKey("url") ? ((String) this.data.get("url")) : "");
                this.message.setLatitude(this.data.containsKey("latitude") ? ((double) this.data.get("latitude")) : 0d);
                this.message.setLongitude(this.data.containsKey("longitude") ? ((double) this.data.get("longitude")) : 0d);
                break;
            }
            case 6: {
                this.message.setText(this.data.containsKey("text") ? ((String) this.data.get("text")) : "");
                break;
            }
        }
        // Types 1, 5 and 4 get a thumbnail from the sender before the message is saved.
        if (this.message.getType() == 1 || this.message.getType() == 5 || this.message.getType() == 4) {
            sender.createThumbail(message, BoloApplication.appContext);
        }
        Date d = new Date();
        this.message.setCreatedAt(d);
        ADUser usr = UserSession.getInstance().currentUser();
        this.message.setADUser(usr);
        this.message.setThreadTempId(this.thread.getTempId());
        MessageHelper.insertOrUpdate(BoloApplication.appContext, message);
        this.thread.getMessages().add(this.message);
        this.thread.setLastActivityDate(new Date());
        // A thread that arrives without a temp id gets one before it is saved, so unboxing
        // getTempId into ttempId in the upload branch does not meet null.
        if (this.thread.getTempId() == null || this.thread.getTempId() == 0) {
            this.thread.setTempId(System.currentTimeMillis());
        }
        ThreadHelper.insertOrUpdate(BoloApplication.appContext, this.thread);

        // The event is queued before any upload or send, so subscribers learn of the message
        // before any delivery result.
        BoloApplication.mainHandler.post(new  MessageEventPoster(this));

        // Media attachments that are not yet on the server are uploaded first
        if ((message.getOriginalUrl() == null
                && (this.message.getType() == 1 || this.message.getType() == 4 || this.message.getType() == 5
                || this.message.getType() == 7 || this.message.getType() == 2))) {
            ConversationsClient service = this.sender.serviceFactory.createService(ConversationsClient.class, ServerSettings.address("https://www.chatservice.example/api"));
            // The message URL is used as a local file path, and the upload sends that file's name,
            // the message type and the wrapped file.
            File thumbnail = new File(this.message.getUrl());
            long mtempId = message.getTempId();
            long ttempId = thread.getTempId();
            // The listener holds copies of both temp ids as primitives, so its progress events
            // stay tied to this message and thread.
            UploadProgressListener2 pl = new UploadProgressListener2(this, mtempId, ttempId);
            // MIME type by message type: 1 and 5 are image/png, 7 is video/mp4, 2 is audio/m4a and
            // 4 is video/gif. The trailing null is never reached because the enclosing condition
            // admits only these five types.
            ProgressTypedFile pCImage = this.message.getType() == 1 ? new ProgressTypedFile("image/png", thumbnail, pl) :
                    this.message.getType() == 5 ? new ProgressTypedFile("image/png", thumbnail, pl) :
                            this.message.getType() == 7 ? new ProgressTypedFile("video/mp4", thumbnail, pl) :
                                    this.message.getType() == 2 ? new ProgressTypedFile ("audio/m4a", thumbnail,pl) :
                                            this.message.getType() == 4 ? new ProgressTypedFile("video/gif", thumbnail, pl) : null;
            System.out.println("upload name: "+thumbnail.getName()+" == "+thumbnail.getPath() );
            service.uploadFile(thumbnail.getName(), this.message.getType(), pCImage, new UploadResponseCallback(this));
        } else {
            Context ctx = BoloApplication.appContext;
            // Connectivity is checked again because it may have changed since the status was first
            // set.
            if (NetworkUtils.isInternetConnected(ctx)) {
                SocketManager.getInstance().sendMessage(thread, message, ctx);
                if (listener != null) {
                    BoloApplication.mainHandler.post(new TaskSuccessRunnable(this));
                }
            } else {
                // The message is saved again only when the status actually changes, so one already
                // marked failed at the start is not rewritten.
                if (message.getStatus() != MessageStatus.ADMessageStatusFailed.getValue()) {
                    message.setStatus(MessageStatus.ADMessageStatusFailed.getValue());
                    MessageHelper.insertOrUpdate(BoloApplication.appContext, message);
                }
                if (listener != null) {
                    BoloApplication.mainHandler.post(new TaskFailureRunnable(this));
                }
            }
        }

    }
}
