/*
 * Turns one encrypted incoming chat payload into database rows and UI notifications, handled as
 * one item of a batch. It skips duplicates, decrypts and parses the body, and upserts the sender.
 * It then finds or creates the thread, rebuilds the thread's member links, stores a new message,
 * starts its attachment download and posts a MessageReceivedTask to the main handler. Most early
 * exits, the duplicate cases and the catch block call ChatApiManager.resetQueue themselves when
 * this is the batch's last payload. On the posting path, MessageReceivedTask performs that reset
 * instead.
 */
package com.lorrimex.Networking;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.lorrimex.dataaccess.MessageHelper;
import com.lorrimex.dataaccess.MessageStatus;
import com.lorrimex.dataaccess.ThreadHelper;
import com.lorrimex.dataaccess.ThreadUserRepository;
import com.lorrimex.dataaccess.UserRepository;
import com.lorrimex.db.ADThread;
import com.lorrimex.db.ADThreadUser;
import com.lorrimex.db.ADUser;
import com.lorrimex.db.Message;
import com.lorrimex.helper.UserSession;
import com.lorrimex.ui.activity.BoloApplication;
import com.lorrimex.utility.AesCrypto;
import com.lorrimex.utility.AppUtils;

import java.io.File;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONObject;

final class IncomingMessageTask implements Runnable {
    final JSONObject payload;
    /**
     * When true, this payload never resets the queue, whatever its position.
     */
    final Boolean skipQueueReset;
    /**
     * With queueSize, this marks the batch's last payload: index 4 with size 5 satisfies
     * queueIndex >= queueSize - 1, so that payload does the reset. A size of 0 makes any
     * non-negative index count as last.
     */
    final int queueIndex;
    final int queueSize;

    IncomingMessageTask(JSONObject payload, Boolean skipQueueReset, int queueIndex, int queueSize) {
        this.payload = payload;
        this.skipQueueReset = skipQueueReset;
        this.queueIndex = queueIndex;
        this.queueSize = queueSize;
    }

    @Override
    public void run() {
        try {
            Context context = BoloApplication.appContext;
            // If tempId already exists, skip processing
            if (payload.has("tempId")) {
                Message existingMsg = MessageHelper.getMessageForTempId(context, payload.getLong("tempId"));
                if (existingMsg != null) {
                    // The batch-end reset is repeated before each dropping return below so that a
                    // skipped last payload still releases the queue.
                    if (!skipQueueReset && queueIndex >= queueSize - 1) {
                        ChatApiManager.getInstance().resetQueue();
                    }
                    return;
                }
            }

            // The fields from, threadId, messageId, name, users and body are required. The
            // org.json getters throw JSONException when one is missing, and the catch turns that
            // into a dropped message.
            Long userId = payload.getLong("from");
            Long threadId = payload.getLong("threadId");
            Long threadTempId = null;
            // threadTempId is optional and stays null when absent.
            if (payload.has("threadTempId")) {
                threadTempId = payload.getLong("threadTempId");
            }
            Long messageId = payload.getLong("messageId");
            String threadName = payload.getString("name");
            JSONObject usersObj = payload.getJSONObject("users");
            String usersArray = payload.getString("body");

            if (usersArray == null) {
                return;
            }

            // The body field holds the encrypted message JSON; only its decrypted text is parsed
            // below.
            String decrypted = AesCrypto.decrypt(usersArray);
            if (decrypted == null) {
                if (!skipQueueReset && queueIndex >= queueSize - 1) {
                    ChatApiManager.getInstance().resetQueue();
                }
                return;
            }
            Log.d("PARSER", "body decrypted");
            JSONObject body = new JSONObject(decrypted);
            if (body == null) {
                if (!skipQueueReset && queueIndex >= queueSize - 1) {
                    ChatApiManager.getInstance().resetQueue();
                }
                return;
            }

            // date is required and is parsed later with messageDateFormatter to give both the
            // user's active date and the message time.
            String date = body.getString("date");
            Log.d("PARSER", date);
            // A type 1 body with a null or missing url is dropped before any database write.
            if (body.getInt("type") == 1 && body.isNull("url")) {
                if (!skipQueueReset && queueIndex >= queueSize - 1) {
                    ChatApiManager.getInstance().resetQueue();
                }
                return;
            }

            // The sender is looked up by id, then by the phone number in its users entry, and
            // created only if both lookups fail.
            ADUser user = UserRepository.getUserForId(context, userId);
            if (usersObj.has(userId.toString())) {
                String values = usersObj.getString(userId.toString());
                // Entries are split on the literal [##]. Three or more parts read as first name,
                // last name and phone; two parts read as name and phone. For example, A[##]B[##]42
                // gives the name "A B" and the phone 42.
                String[] parts = values.split("\\[##\\]");
                if (user == null) {
                    if (parts.length > 2) {
                        user = UserRepository.getUserForPhoneNo(context, Long.valueOf(parts[2]));
                    } else if (parts.length == 2) {
                        user = UserRepository.getUserForPhoneNo(context, Long.valueOf(parts[1]));
                    }
                }
                if (user == null) {
                    user = new ADUser();
                    user.setUserId(userId);
                }

                // Name and phone are overwritten from the payload even for a user already stored;
                // a single part leaves them as they were.
                if (parts.length > 2) {
                    user.setPhoneNo(Long.parseLong(parts[2]));
                    user.setName(parts[0] + " " + parts[1]);
                } else if (parts.length == 2) {
                    user.setPhoneNo(Long.parseLong(parts[1]));
                    user.setName(parts[0]);
                }
            }

            // Special case: this user id is always marked as a friend
            if (userId.longValue() == 99999999L) {
                user.setFriend(true);
            }

            // A date later than the device clock is clamped to now, so activity is never dated in
            // the future.
            Date activeDate = ChatApiManager.getInstance().messageDateFormatter().parse(date);
            Date currentDate = new Date();
            if (activeDate.after(currentDate)) {
                activeDate = currentDate;
            }
            user.setActiveDate(activeDate);
            // The sender is saved before the thread lookup, which may search by this user.
            UserRepository.insertOrUpdate(context, user);

            // Find or create the thread
            ADThread thread = ThreadHelper.getThreadForID(context, threadId);
            // The lookup order is the server thread id, then the payload's thread temp id, then,
            // for at most two users and no name, an existing thread with the sender. A new thread
            // is created only after all of these fail.
            if (thread == null && threadTempId != null && threadTempId > 0) {
                thread = ThreadHelper.getThreadForTempId(context, threadTempId);
            }
            if (thread == null && usersObj.length() <= 2 && (threadName == null || threadName.length() == 0)) {
                thread = ThreadUserRepository.getThreadWithUser(context, user);
            }
            if (thread == null) {
                thread = new ADThread();
                thread.setIsSilent(false);
                // A new thread is stored right away without ids and saved again below once its ids
                // are set.
                ThreadHelper.insertOrUpdate(context, thread);
            }

            // Ensure thread has a tempId
            if (thread.getTempId() != null) {
                // A stored temp id wins over the payload's. Null or zero falls back to the current
                // time in milliseconds.
                threadTempId = thread.getTempId();
            }
            if (threadTempId == null || threadTempId == 0) {
                threadTempId = System.currentTimeMillis();
            }
            thread.setTempId(threadTempId);

            // Update thread info
            thread.setThreadID(threadId);
            // The name is written even when empty, which replaces any earlier thread name.
            thread.setName(threadName);
            if (body.has("threadImageURL")) {
                thread.setImageURL(body.getString("threadImageURL"));
            }
            if (body.has("threadThumbnailURL")) {
                thread.setThumbnailURL(body.getString("threadThumbnailURL"));
            }
            thread.setLastActivityDate(activeDate);
            ThreadHelper.insertOrUpdate(context, thread);

            // Reset thread-user links
            ThreadUserRepository.clearAllForThread(context, thread);
            // The links are rebuilt from scratch: first the current user, if present in the local
            // user table, then every other id in users.
            ADUser currentUser = UserRepository.getUserForId(context, UserSession.getInstance().getUserId());
            if (currentUser != null) {
                ADThreadUser threadUser = new ADThreadUser();
                threadUser.setADThread(thread);
                threadUser.setADUser(currentUser);
                ThreadUserRepository.insertOrUpdate(context, threadUser);
            }

            // Add other users to thread
            Iterator<String> keys = usersObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Long otherUserId = Long.parseLong(key);
                // Ids of zero or less are skipped, and so is the current user's own id, which was
                // already linked above.
                if (otherUserId > 0 && !otherUserId.equals(UserSession.getInstance().getUserId())) {
                    String userInfo = usersObj.getString(key);
                    ADUser otherUser = UserRepository.getUserForId(context, otherUserId);
                    String[] parts = userInfo.split("\\[##\\]");
                    if (otherUser == null) {
                        otherUser = new ADUser();
                        otherUser.setUserId(otherUserId);
                        if (parts.length > 2) {
                            otherUser.setPhoneNo(Long.parseLong(parts[2]));
                            otherUser.setName(parts[0] + " " + parts[1]);
                        } else if (parts.length == 2) {
                            otherUser.setPhoneNo(Long.parseLong(parts[1]));
                            otherUser.setName(parts[0]);
                        }
                        UserRepository.insertOrUpdate(context, otherUser);
                    } else if (otherUser.getPhoneNo() == 0) {
                        if (parts.length > 2) {
                            otherUser.setPhoneNo(Long.parseLong(parts[2]));
                            otherUser.setName(parts[0] + " " + parts[1]);
                        } else if (parts.length == 2) {
                            otherUser.setPhoneNo(Long.parseLong(parts[1]));
                            otherUser.setName(parts[0]);
                        }
                        UserRepository.insertOrUpdate(context, otherUser);
                    }
                    ADThreadUser threadUser = new ADThreadUser();
                    threadUser.setADThread(thread);
                    threadUser.setADUser(otherUser);
                    ThreadUserRepository.insertOrUpdate(context, threadUser);
                }
            }

            // Any nonzero autoDelete integer means true, and an absent field means false.
            Boolean autoDelete = false;
            if (body.has("autoDelete")) {
                autoDelete = (body.getInt("autoDelete") != 0);
            }

            // A second dedup by server message id: a known id stores nothing and only does the
            // batch-end reset.
            Message existingMessage = MessageHelper.getMessageForId(context, messageId);
            if (existingMessage == null) {
                Message message = new Message();
                message.setMessageId(messageId);
                if (payload.has("tempId")) {
                    message.setTempId(payload.getLong("tempId"));
                } else {
                    // Without a tempId, the current time in milliseconds is used.
                    message.setTempId(System.currentTimeMillis());
                }
                message.setAutoDelete(autoDelete);
                // Incoming messages are stored as delivered and, below, as unread.
                message.setStatus(MessageStatus.ADMessageStatusDelivered.getValue());
                message.setType(body.getInt("type"));

                // Each type code reads its own body fields, and a missing field throws, which
                // drops the message. Codes not listed here keep only the common fields set after
                // the switch.
                switch (message.getType()) {
                    case 0:
                        message.setText(body.getString("text"));
                        break;
                    case 1:
                    case 4:
                    case 5:
                    case 7:
                        message.setOriginalUrl(body.getString("url"));
                        message.setAttachmentHeight(body.getInt("height"));
                        message.setAttachmentWidth(body.getInt("width"));
                        break;
                    case 2:
                        message.setOriginalUrl(body.getString("url"));
                        message.setDuration(body.getInt("duration"));
                        break;
                    case 3:
                        message.setLatitude(body.getDouble("latitude"));
                        message.setLongitude(body.getDouble("longitude"));
                        break;
                    case 6:
                        String packName = body.getString("text");
                        // For type 6, the text names a drawable in this app. Only its bounds are
                        // decoded, through inJustDecodeBounds, so height and width are known
                        // without loading the pixels.
                        int resId = context.getResources().getIdentifier(packName, "drawable", context.getPackageName());
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeResource(context.getResources(), resId, options);
                        message.setAttachmentHeight(options.outHeight);
                        message.setAttachmentWidth(options.outWidth);
                        message.setText(packName);
                        break;
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        message.setText(body.getString("text"));
                        // An "image changed" text deletes the thumbnail file named by the thread
                        // temp id, or the one named by the server thread id if the first is
                        // absent. Both memory-cache keys are then cleared on the main thread.
                        if (message.getText().contains("image changed")) {
                            Long currentThreadId = thread.getThreadID();
                            String profileDir = AppUtils.getInstance().storagePath;
                            String filePath = profileDir + "/Profiles/thread_thumbnail_" + threadTempId + ".png";
                            File file = new File(filePath);
                            if (file.exists()) {
                                file.delete();
                            } else {
                                filePath = AppUtils.getInstance().storagePath + "/Profiles/thread_thumbnail_" + currentThreadId + ".png";
                                file = new File(filePath);
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                            BoloApplication.mainHandler.post(new ImageCacheClearTask(this, threadTempId, currentThreadId));
                        }
                        break;
                }

                message.setRead(false);
                message.setADUser(user);
                message.setADThread(thread);
                thread.getMessages().add(message);
                // threadTempId is the value settled above, so the message carries the same temp id
                // as its thread.
                message.setThreadTempId(threadTempId);
                message.setCreatedAt(activeDate);
                // The message is saved before its attachment download starts and before the UI
                // task is posted.
                MessageHelper.insertOrUpdate(context, message);
                // Media is downloaded for the receiver, a location gets its map thumbnail.
                ChatApiManager.getInstance().downloadAttachment(message, context);
                // Posting MessageReceivedTask hands the batch-end reset to the main thread once
                // this message is stored.
                BoloApplication.mainHandler.post(new MessageReceivedTask(this, thread, message));
            } else if (!skipQueueReset && queueIndex >= queueSize - 1) {
                ChatApiManager.getInstance().resetQueue();
            }
        } catch (Exception e) {
            // any failure drops the message; the last payload of a batch still resets the queue
            Log.e("PARSER", "Dropped incoming message: " + e.getClass().getSimpleName());
            if (!skipQueueReset && queueIndex >= queueSize - 1) {
                ChatApiManager.getInstance().resetQueue();
            }
        }
    }
}
