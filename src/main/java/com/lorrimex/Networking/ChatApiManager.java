/*
 * Singleton client for the chat server, reached through getInstance(). REST calls go through
 * Retrofit services that the factory builds against restBase(), so ServerSettings decides where
 * they land. Sends, forwards, attachment downloads and thread creation are queued as tasks on one
 * worker thread, so they run in the order they were submitted. Media downloads use an anonymous S3
 * client that points at the set server with path-style access when one is configured. Some calls
 * change local state before the server answers (the block flag, a thread rename) and others only
 * after it accepts (the mute flag).
 */
package com.lorrimex.Networking;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Build;

import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.lorrimex.Networking.Interfaces.ContactsClient;
import com.lorrimex.Networking.Interfaces.ConversationsClient;
import com.lorrimex.Networking.Interfaces.JsonResultCallback;
import com.lorrimex.Networking.Interfaces.SuccessCallback;
import com.lorrimex.Networking.Interfaces.UsersClient;
import com.lorrimex.dataaccess.MessageHelper;
import com.lorrimex.dataaccess.MessageStatus;
import com.lorrimex.dataaccess.ThreadHelper;
import com.lorrimex.dataaccess.UserRepository;
import com.lorrimex.db.ADThread;
import com.lorrimex.db.ADUser;
import com.lorrimex.db.Message;
import com.lorrimex.event.EntryState;
import com.lorrimex.helper.UserSession;
import com.lorrimex.ui.activity.BoloApplication;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import de.greenrobot.event.EventBus;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * The app's one client of the chat server: REST calls through the Retrofit clients, message and
 * thread work through the Networking tasks on its own worker, media downloads through S3.
 */
public class ChatApiManager {

    /**
     * Created on the first getInstance call. Every later call returns this same manager, so all
     * callers share one executor and one S3 client.
     */
    private static ChatApiManager instance = null;

    /**
     * Builds the Retrofit service interfaces. users(), contacts() and conversations() ask it again
     * on every call instead of keeping the services in fields.
     */
    ApiClientFactory serviceFactory = new ApiClientFactory();
    // One worker: sends, downloads and queue parsing run one at a time in order.
    Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Built with AnonymousAWSCredentials, so its requests carry no signature. The tasks are handed
     * this manager when they are created.
     */
    AmazonS3Client s3Client;

    /**
     * Protected, so new instances come only from getInstance or a subclass. The factory is primed
     * with restBase() before any service is requested.
     */
    protected ChatApiManager() {
        // The first endpoint given to the factory is the one every service uses.
        serviceFactory.createService(null, restBase());
        s3Client = new AmazonS3Client(new AnonymousAWSCredentials());
        // With no server set, s3Endpoint() returns null and the SDK keeps its own endpoint.
        // Otherwise requests go to the set host and http port, and path-style access puts the
        // bucket name in the URL path instead of the host name, as a plain host:port address
        // needs.
        if (ServerSettings.s3Endpoint() != null) {
            s3Client.setEndpoint(ServerSettings.s3Endpoint());
            s3Client.setS3ClientOptions(new S3ClientOptions().withPathStyleAccess(true));
        }
    }

    /**
     * Synchronized, so two threads making the first call at the same moment still get one manager
     * between them.
     */
    public static synchronized ChatApiManager getInstance() {
        if (instance == null) {
            instance = new ChatApiManager();
        }
        return instance;
    }

    /**
     * When a server is set, only the path /api survives: the host and http port come from the
     * setting, and the scheme becomes plain http. When no server is set, the given https address
     * comes back unchanged.
     */
    static String restBase() {
        return ServerSettings.address("https://www.chat-service.example/api");
    }

    /**
     * restBase() is read on every call, so each request is built from the ServerSettings value
     * current at that moment.
     */
    private UsersClient users() {
        return serviceFactory.createService(UsersClient.class, restBase());
    }

    private ContactsClient contacts() {
        return serviceFactory.createService(ContactsClient.class, restBase());
    }

    private ConversationsClient conversations() {
        return serviceFactory.createService(ConversationsClient.class, restBase());
    }

    // Dates

    /**
     * The "date" of a message body, sent and read by the apps.
     */
    public DateFormat messageDateFormatter() {
        // A new SimpleDateFormat is made on each call because that class is not thread-safe.
        // Locale.US keeps the digits ASCII on any device, and UTC makes the text independent of
        // the device's time zone, so the other apps read back the same instant.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * The "lastActive" date of a synced contact, as the server writes it.
     */
    public DateFormat activeDateFormatter() {
        // Same pattern, locale and UTC zone as messageDateFormatter, and also a fresh instance on
        // every call.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    // Files

    public static boolean saveBytesToFile(byte[] data, String path) {
        // Returns true only after write() has finished. FileOutputStream overwrites any existing
        // file at path. An open or write failure prints the trace and returns false. The stream is
        // closed on every path, and an error while closing is only printed.
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            out.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes a small copy of the message's image beside it as "thumbnail_<name>.png" and stores
     * that path as the thumbnailURL.
     */
    public void createThumbail(Message message, Context context) {
        // A message with no local path, or an empty one, gets no thumbnail.
        if (message.getUrl() == null || message.getUrl().length() == 0) return;
        File source = new File(message.getUrl());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only the width and height are read and no pixels are
        // allocated, so the sample size can be chosen before the real decode.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getPath(), bounds);
        // A missing file or one that is not an image leaves the bounds non-positive, so the method
        // stops and thumbnailURL is not touched.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size while another halving would still leave both sides at least 200.
        // Example for 1600x1200: 2 passes (800x600), 4 passes (400x300), and 8 fails because
        // 1200/8 is 150, so the image is decoded at size 4, about 400x300.
        while (bounds.outWidth / (options.inSampleSize * 2) >= 200 && bounds.outHeight / (options.inSampleSize * 2) >= 200) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
        if (bitmap == null) return;
        // Scales the longest side to 200. For 400x300 the scale is 0.5, giving a 200x150
        // thumbnail. When the decoded image already fits (scale 1 or more), it is used as is.
        // Math.max(1, ...) keeps a very thin image from reaching a zero dimension.
        float scale = 200f / Math.max(bitmap.getWidth(), bitmap.getHeight());
        Bitmap thumbnail = scale < 1 ? ThumbnailUtils.extractThumbnail(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale))) : bitmap;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        thumbnail.compress(Bitmap.CompressFormat.PNG, 100, stream);
        // Written in the image's own directory. For example, "photo.jpg" gives
        // "thumbnail_photo.jpg.png".
        String path = new File(source.getParentFile(), "thumbnail_" + source.getName() + ".png").getPath();
        // thumbnailURL is set only after the file was written. This method changes the field only
        // and does not store the message.
        if (!saveBytesToFile(stream.toByteArray(), path)) return;
        message.setThumbnailURL(path);
    }

    /**
     * Fetches what a received message needs before the receiver can open it: its media file, or
     * for a location the map thumbnail.
     */
    public void downloadAttachment(Message message, Context context) {
        // Types 1, 2, 4, 5 and 7 download only when originalUrl is set. Type 3 fetches the map
        // thumbnail instead. Any other type, or a listed type without originalUrl, does nothing.
        // Both kinds of task wait behind any queued sends on the single worker.
        int type = message.getType();
        if ((type == 1 || type == 2 || type == 4 || type == 5 || type == 7) && message.getOriginalUrl() != null) {
            executor.execute(new AttachmentDownloadTask(this, message, context));
        } else if (type == 3) {
            executor.execute(new MapThumbnailTask(this, message, context));
        }
    }

    // Messages

    public void sendMessage(Map<String, Object> data, ADThread thread, JsonResultCallback callback) {
        // The task fills the fresh Message from the data map. Its result reaches callback through
        // TaskSuccessRunnable or TaskFailureRunnable on the main handler.
        executor.execute(new MessageSendTask2(this, new Message(), data, thread, callback));
    }

    /**
     * Sends an existing Message object, queued in order with the other tasks.
     */
    public void sendMessage(Message message, ADThread thread, JsonResultCallback callback) {
        executor.execute(new MessageSendTask(this, message, thread, callback));
    }

    public void forwardMessage(Message message, ADThread thread, JsonResultCallback callback) {
        // Forwarding builds a new Message in the task and passes the original along as its source,
        // so the original object is not sent itself.
        executor.execute(new ThreadMessageSendTask(this, new Message(), message, thread, callback));
    }

    /**
     * Messages still pending when the socket (re)opens were never confirmed: they become failed.
     */
    public void sendAllPendingMessagesAsFailed() {
        // A null list means nothing to do. Each message is stored as failed first and then
        // announced through an EntryState, so subscribers read the stored state.
        List<Message> messages = MessageHelper.getAllPendingMessages(BoloApplication.appContext);
        if (messages == null) return;
        for (Message message : messages) {
            message.setStatus(MessageStatus.ADMessageStatusFailed.getValue());
            MessageHelper.insertOrUpdate(BoloApplication.appContext, message);
            EventBus.getDefault().post(new EntryState(message, false));
        }
    }

    /**
     * Fetches the messages queued on the server while this user was offline.
     */
    public void getMessages(JsonResultCallback callback) {
        // Runs through Retrofit's asynchronous callback, not the worker executor, so it is not
        // ordered with queued sends. MessagesCallback hands the result on to callback.
        conversations().getMessages(new MessagesCallback(this, callback));
    }

    /**
     * Clears this user's queue on the server once its messages are handled.
     */
    public void resetQueue() {
        // Sends an empty body. EmptyCallback gets the outcome, and no caller is told.
        conversations().resetQueue("", new EmptyCallback(this));
    }

    // Threads

    public void startPrivateChat(List<ADUser> users, Map<String, Object> data, JsonResultCallback listener, SuccessCallback callback) {
        executor.execute(new ThreadCreateTask(this, users, callback, data, listener));
    }

    public void startGroupChat(List<ADUser> users, String name, File image, Map<String, Object> data, JsonResultCallback listener, SuccessCallback callback) {
        // Group creation is queued on the same worker, behind any sends already waiting.
        executor.execute(new GroupCreateTask(this, name, image, users, callback));
    }

    /**
     * Called once the server has given a locally created thread its id: its group image goes up
     * as "thread_<threadId>.png", then the members are told.
     */
    public void finishGroupChat(ADThread thread) {
        // With no stored image path, or a path whose file no longer exists, the method returns
        // before uploading, so GroupImageChangeCallback never runs.
        if (thread.getImageURL() == null || thread.getImageURL().length() == 0) return;
        File image = new File(thread.getImageURL());
        if (!image.exists()) return;
        // The file name uses the server thread id, so getThreadID must already be set. For
        // example, thread 42 uploads as "thread_42.png". JsonCallback wraps
        // GroupImageChangeCallback, which then tells the members.
        conversations().uploadThreadImage("thread_" + thread.getThreadID() + ".png", new TypedFile("image/png", image),
                new JsonCallback(this, new GroupImageChangeCallback(this, thread)));
    }

    public void setThreadImage(File image, final ApiCallback<JSONObject> callback) {
        // On success the response map is wrapped in a JSONObject. On failure the error is only
        // printed and callback is not called.
        conversations().uploadThreadImage(image.getName(), new TypedFile("image/png", image), new Callback<Map>() {
            @Override
            public void success(Map map, Response response) {
                if (callback != null) callback.onCompletion(new JSONObject(map));
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * The new name travels to the members with a system message, whose frame carries the name.
     */
    public void updateThreadName(ADThread thread, String name, JsonResultCallback callback) {
        // The order matters. The thread is renamed locally, then a pending type-8 message is built
        // and added to the thread's in-memory list. The message is stored, then the thread with a
        // new activity date, then an EntryState is posted, and only then is the message handed to
        // the socket.
        Context context = BoloApplication.appContext;
        thread.setName(name);
        Message message = new Message();
        message.setThreadTempId(thread.getTempId());
        message.setType(8);
        message.setRead(true);
        // The temporary id comes from the clock in milliseconds, because the server id is not
        // known yet.
        message.setTempId(System.currentTimeMillis());
        message.setStatus(MessageStatus.ADMessageStatusPending.getValue());
        message.setAutoDelete(false);
        message.setText("Group name changed");
        message.setCreatedAt(new Date());
        message.setADUser(UserSession.getInstance().currentUser());
        message.setADThread(thread);
        thread.getMessages().add(message);
        MessageHelper.insertOrUpdate(context, message);
        thread.setLastActivityDate(new Date());
        ThreadHelper.insertOrUpdate(context, thread);
        EventBus.getDefault().post(new EntryState(message, true));
        SocketManager.getInstance().sendMessage(thread, message, context);
        if (callback != null) {
            // Success is posted as soon as the message is handed to the socket, not when the
            // server confirms it.
            BoloApplication.mainHandler.post(new SuccessCallbackRunnable(this, callback));
        }
    }

    /**
     * Leaving is done over the socket by removing a list that holds only the current user's id. No
     * REST call is made.
     */
    public void LeftConversation(ADThread thread) {
        List<Long> me = new ArrayList<Long>();
        me.add(UserSession.getInstance().getUserId());
        SocketManager.getInstance().removeMembers(thread, me);
    }

    public void muteThread(ADThread thread, JsonResultCallback callback) {
        // The silent flag is stored only after the server accepts, inside ThreadSilentCallback.
        // The same holds for unMuteThread.
        conversations().mute(String.valueOf(thread.getThreadID()), new ThreadSilentCallback(this, thread, true, callback));
    }

    public void unMuteThread(ADThread thread, JsonResultCallback callback) {
        conversations().unMute(String.valueOf(thread.getThreadID()), new ThreadSilentCallback(this, thread, false, callback));
    }

    // Account

    public void registerPhoneNo(String phoneNo, JsonResultCallback callback) {
        // Like the other account and contact calls, the result passes through NullSafeCallback on
        // its way to callback.
        users().register(phoneNo, new NullSafeCallback(this, callback));
    }

    /**
     * Sends a code by SMS; the result carries the code to compare with what the user types.
     */
    public void verifyPhoneNoWithSMSV2(String phoneNo, JsonResultCallback callback) throws IOException {
        // The listener is set before execute, so the task has a target once the result arrives.
        SmsVerifyTask task = new SmsVerifyTask(this);
        task.listener = callback;
        task.execute(phoneNo);
    }

    /**
     * Reads a code out in a voice call; the result carries the code.
     */
    public void verifyPhoneNoWithCallV2(String phoneNo, JsonResultCallback callback) throws IOException {
        TtsVerifyTask task = new TtsVerifyTask(this);
        task.listener = callback;
        task.execute(phoneNo);
    }

    public void changePhoneNumber(Long phoneNo, Long oldPhoneNo, JsonResultCallback callback) {
        // Both numbers go as decimal strings. A null Long becomes the text "null" through
        // String.valueOf.
        users().changePhoneNumber(String.valueOf(phoneNo), String.valueOf(oldPhoneNo), new NullSafeCallback(this, callback));
    }

    public void setName(String name, Long phoneNo, JsonResultCallback callback) {
        users().setName(name, String.valueOf(phoneNo), new NullSafeCallback(this, callback));
    }

    /**
     * Uploads the profile image as "<userId>.png"; on success the friends are told.
     */
    public void setProfileImage(File image, JsonResultCallback callback) {
        users().uploadProfileImage(UserSession.getInstance().getUserId() + ".png", new TypedFile("image/png", image),
                new FriendsImageChangeCallback(this, callback));
    }

    public void setVersion(JsonResultCallback callback) {
        // If the package lookup fails, version stays empty and the request still goes out with
        // Build.MODEL.
        String version = "";
        try {
            Context context = BoloApplication.appContext;
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        users().setVersion(version, Build.MODEL, new NullSafeCallback(this, callback));
    }

    public void setPushToken(String token, JsonResultCallback callback) {
        users().setPushToken(token, new NullSafeCallback(this, callback));
    }

    public void setLocation(String latitude, String longitude, JsonResultCallback callback) {
        users().setLocation(latitude, longitude, new NullSafeCallback(this, callback));
    }

    /**
     * The block is stored at once (the caller redraws from it), then told to the server.
     */
    public void blockUser(ADUser user, JsonResultCallback callback) {
        user.setIsBlocked(true);
        UserRepository.insertOrUpdate(BoloApplication.appContext, user);
        // The local flag is already stored before the request goes out. The same order holds in
        // unBlockUser.
        users().block(user.getUserId(), new NullSafeCallback(this, callback));
    }

    public void unBlockUser(ADUser user, JsonResultCallback callback) {
        user.setIsBlocked(false);
        UserRepository.insertOrUpdate(BoloApplication.appContext, user);
        users().unBlock(user.getUserId(), new NullSafeCallback(this, callback));
    }

    // Contacts

    public void syncContacts(Set<String> phoneNumbers, JsonResultCallback callback) {
        contacts().sync(phoneNumbers, new NullSafeCallback(this, callback));
    }

    public void inviteContacts(Set<String> phoneNumbers, JsonResultCallback callback) {
        // The invite carries the current user's name from UserSession.
        contacts().invite(phoneNumbers, UserSession.getInstance().getUserName(), new NullSafeCallback(this, callback));
    }

    public void searchContacts(String query, JsonResultCallback callback) {
        contacts().search(query, new NullSafeCallback(this, callback));
    }

    /**
     * This is the overload chosen by an ApiCallback argument. Unlike setThreadImage, a failure
     * reaches the caller as onCompletion(null), so callers must handle a null result.
     */
    public void searchContacts(String query, final ApiCallback<JSONObject> callback) {
        contacts().search(query, new Callback<Map>() {
            @Override
            public void success(Map map, Response response) {
                if (callback != null) callback.onCompletion(new JSONObject(map));
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                if (callback != null) callback.onCompletion(null);
            }
        });
    }
}
