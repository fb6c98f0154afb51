/*
 * Owns one websocket connection and turns app actions into JSON frames sent over it. start opens
 * or rebuilds the connection and stop drops it. sendPing and SocketClient's binary-frame handler
 * share the static pingPending flag, so a missing pong forces a reconnect. Apart from sendMessage
 * and sendPing, each send method checks for an open socket; if there is none, it only calls start
 * when the device has internet, and the request itself is dropped. sendMessage instead marks the
 * message failed, saves it and posts a failure event. Each frame carries a numeric type taken from
 * SocketMessageType, CallState or matching literals.
 */
package com.lorrimex.Networking;

import android.content.Context;
import android.util.Log;

import com.lorrimex.ui.activity.BoloApplication;
import com.lorrimex.dataaccess.MessageHelper;
import com.lorrimex.dataaccess.MessageStatus;
import com.lorrimex.dataaccess.ThreadUserRepository;
import com.lorrimex.dataaccess.UserRepository;
import com.lorrimex.db.ADThread;
import com.lorrimex.db.ADUser;
import com.lorrimex.db.Message;
import com.lorrimex.call.CallState;
import com.lorrimex.helper.NetworkUtils;
import com.lorrimex.helper.UserSession;
import com.lorrimex.utility.AesCrypto;
import com.lorrimex.utility.JsonUtil;
import com.lorrimex.websocket.client.CallSession;
import com.lorrimex.websocket.protocol.DefaultSocketProtocol;

import java.io.IOException;
import java.net.URI;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketManager {

    /**
     * Current connection. It is null before the first start, after stop, and after sendPing gives
     * up on a missing pong.
     */
    private CallSession socket;
    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static SocketManager instance = null;
    // Set while a ping is waiting for its pong
    static Boolean pingPending = false;
    static String logTag = "****WEBSOCKET****";

    /**
     * Protected so that callers go through getInstance.
     */
    protected SocketManager() {
    }

    public static SocketManager getInstance() {
        if (instance == null) {
            instance = new SocketManager();
        }

        return instance;
    }

    /**
     * Opens a connection unless a usable one exists. A socket that is open or connecting with no
     * pending ping is kept, and the call returns. Any other existing socket is closed and
     * replaced, including one whose ping still awaits its pong. Without internet the method does
     * nothing.
     */
    public void start() {

        if(NetworkUtils.isInternetConnected(BoloApplication.appContext))
        {
            if (this.socket != null) {
                if (this.socket.isOpen() || this.socket.isConnecting()) {

                    if (pingPending == false) {

                        return;
                    }
                }


                // The old client is closed and cleared before a new one is assigned.
                this.socket.close();
                this.socket = null;

            }

            Map httpHeaders = new HashMap();
            // The user id and session token go out as handshake headers; getUserId must not return
            // null, since toString is called on it.
            httpHeaders.put("userId", UserSession.getInstance().getUserId().toString());
            httpHeaders.put("Authorization", UserSession.getInstance().getToken());

            // The default address passes through ServerSettings.address, and the scheme of the
            // resulting URI decides below whether a TLS socket is set.
            URI uri = URI.create(ServerSettings.address("wss://messenger.example:9081"));
            // 60000 is passed as connectTimeout; the client gets this manager so its reconnect
            // runnables can call start.
            this.socket = new SocketClient( this,uri, new DefaultSocketProtocol(), httpHeaders, 60000);
            try {
                SSLContext sslcontext = SSLContext.getInstance("TLS");
                // Passing nulls makes the context use the platform's default key managers, trust
                // managers and random source.
                sslcontext.init(null, null, null);
                SSLSocketFactory factory = sslcontext.getSocketFactory();
                // The TLS socket is for wss only; ws connects over the library's own plain socket.
                if ("wss".equals(uri.getScheme())) this.socket.setSocket(factory.createSocket());
                if (this.socket != null) {
                    // Reset before connecting, so a flag left over from the old connection cannot
                    // tear down the new one on its first ping.
                    pingPending=false;
                    this.socket.connect();
                }

            } catch (NoSuchAlgorithmException e) {
                // Setup failures are only logged here; no reconnect is scheduled from this method.
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }




    /**
     * Closes and forgets the connection so a later start builds a new one; does nothing when there
     * is no socket.
     */
    public void stop() {
        if (this.socket != null) {
            this.socket.close();
            this.socket = null;
        }
    }



    /**
     * Sends type 2, the value of ADSocketMessageTypeAddMember, with the thread id and the added
     * user ids. When the socket is not open, the change is neither sent nor queued.
     */
    public void addMembers(ADThread thread, List<Long> usersAdded) {

        if(this.socket!=null&& this.socket.isOpen())
        {
        HashMap<String, Object> dictionary = new HashMap<String, Object>();
        dictionary.put("type", 2);
        dictionary.put("threadId", thread.getThreadID());
        dictionary.put("usersAdded", usersAdded);

        try {

            // A JSONException is logged and nothing is sent.
            String jdata = JsonUtil.toJSON(dictionary).toString();

            if (jdata != null) {
                this.socket.send(jdata);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        }
        else {

            // Only a reconnect is attempted; the caller's change is not retried.
            if(NetworkUtils.isInternetConnected(BoloApplication.appContext))
            {
                start();
            }

        }


    }

    /**
     * Same flow as addMembers, with type 3, the value of ADSocketMessageTypeRemove, and the ids
     * under usersRemoved.
     */
    public void removeMembers(ADThread thread, List<Long> memberToRemove) {


        if(this.socket!=null&& this.socket.isOpen())
        {

            HashMap dictionary = new HashMap<String, Object>();

            dictionary.put("type", 3);

            dictionary.put("threadId", thread.getThreadID());

            dictionary.put("usersRemoved", memberToRemove);

            try {

                String jdata = JsonUtil.toJSON(dictionary).toString();

                if (jdata != null) {

                    this.socket.send(jdata);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        else
        {

            if(NetworkUtils.isInternetConnected(BoloApplication.appContext))
            {
                start();
            }

        }


    }

    /**
     * Tells every user returned by UserRepository.getUsersOnBolo about a profile image change in
     * one frame. An empty list returns with no send and no reconnect.
     */
    public void informFriendsForImageChange() {

        List<ADUser> users = UserRepository.getUsersOnBolo(BoloApplication.appContext);

        if (users.size() != 0) {

            if(this.socket!=null&& this.socket.isOpen()) {
                String friends = "";

                // Joins ids with underscores and no trailing separator: ids 7, 12 and 30 give
                // "7_12_30", and a single id 7 gives "7".
                for (int i = 0; i < users.size(); i++) {
                    friends = friends + String.valueOf(users.get(i).getUserId());

                    if (i < users.size() - 1) {
                        friends = friends + "_";
                    }
                }

                Map dictionary = new HashMap<String, Object>();

                // Type 403.
                dictionary.put("type", SocketMessageType.ADSocketMessageTypeImageChanged.getValue());

                dictionary.put("friends", friends);

                try {

                    String jdata = JsonUtil.toJSON(dictionary).toString();

                    if (jdata != null) {

                        this.socket.send(jdata);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            else
            {
                if(NetworkUtils.isInternetConnected(BoloApplication.appContext))
                {
                    start();
                }
            }


        }

    }

    /**
     * Same frame shape and empty-list rule as the image notice, with type 405.
     */
    public void informFriendsForPhoneNoChange() {

        List<ADUser> users = UserRepository.getUsersOnBolo(BoloApplication.appContext);

        if (users.size() != 0) {
            if(this.socket!=null&& this.socket.isOpen())
            {
                String friends = "";

                for (int i = 0; i < users.size(); i++) {

                    friends = friends + String.valueOf(users.get(i).getUserId());

                    if (i < users.size() - 1) {
                        friends = friends + "_";
                    }
                }

                Map dictionary = new HashMap<String, Object>();

                dictionary.put("type", SocketMessageType.ADSocketMessageTypePhoneNoChanged.getValue());

                dictionary.put("friends", friends);

                try {


                    String jdata = JsonUtil.toJSON(dictionary).toString();

                    if (jdata != null) {

                        this.socket.send(jdata);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            else
            {
                if(NetworkUtils.isInternetConnected(BoloApplication.appContext))
                {
                    start();
                }
            }


        }
    }


    /**
     * Sends type 400 with the target id. Ids of zero or below are ignored with no reconnect, and a
     * null userId throws on unboxing.
     */
    public void sendFriendRequestToUserId(Long userId) {

        if (userId.longValue() > 0) {
            if(this.socket!=null&& this.socket.isOpen())
            {

                Map dictionary = new HashMap<String, Object>();
                dictionary.put("type", SocketMessageType.ADSocketMessageTypeSendFriendRequest.getValue());
                dictionary.put("userId", userId);

                try {


                    String jdata = JsonUtil.toJSON(dictionary).toString();

                    if (jdata != null) {
                        this.socket.send(jdata);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            else
            {
                if(NetworkUtils.isInternetConnected(BoloApplication.appContext)) {
                    start();
                }
            }

        }
    }


    /**
     * Same as the friend request, with type 401.
     */
    public void acceptFriendRequestFromUserId(Long userId) {

        if (userId.longValue() > 0) {

            if(this.socket!=null&& this.socket.isOpen())
            {
                Map dictionary = new HashMap<String, Object>();
                dictionary.put("type", SocketMessageType.ADSocketMessageTypeAcceptFriendRequest.getValue());
                dictionary.put("userId", userId);

                try {

                    String jdata = JsonUtil.toJSON(dictionary).toString();

                    if (jdata != null) {

                        this.socket.send(jdata);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else
            {
                if(NetworkUtils.isInternetConnected(BoloApplication.appContext))
                {
                    start();
                }
            }

        }
    }

    /**
     * Same shape, with type 402; the comparison unboxes userId, so a null userId throws.
     */
    public void rejectFriendRequestFromUserId(Long userId) {

        if (userId > 0) {
            if(this.socket!=null&& this.socket.isOpen())
            {

                Map dictionary = new HashMap<String, Object>();
                dictionary.put("type", SocketMessageType.ADSocketMessageTypeRejectFriendRequest.getValue());
                dictionary.put("userId", userId);

                try {
                    String jdata = JsonUtil.toJSON(dictionary).toString();

                    if (jdata != null) {
                        this.socket.send(jdata);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            else
            {

                if(NetworkUtils.isInternetConnected(BoloApplication.appContext))
                {
                    start();
                }
            }

        }
    }

    /**
     * Same joined-id frame as the other profile notices, with type 404; an empty user list sends
     * nothing.
     */
    public void informFriendsForNameChange() {

        List<ADUser> users = UserRepository.getUsersOnBolo(BoloApplication.appContext);

        if (users.size() != 0) {
            if(this.socket!=null&& this.socket.isOpen())
            {
                String friends = "";

                for (int i = 0; i < users.size(); i++) {
                    friends = friends + String.valueOf(users.get(i).getUserId());

                    if (i < users.size() - 1) {
                        friends = friends + "_";
                    }
                }

                Map dictionary = new HashMap<String, Object>();
                dictionary.put("type", SocketMessageType.ADSocketMessageTypeNameChanged.getValue());
                dictionary.put("friends", friends);

                try {

                    String jdata = JsonUtil.toJSON(dictionary).toString();

                    if (jdata != null) {
                        this.socket.send(jdata);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            else
            {
                if(NetworkUtils.isInternetConnected(BoloApplication.appContext))
                {
                    start();
                }
            }


        }
    }

    /**
     * Sends type 4 with the thread id to mark the thread read. It is skipped for a null thread or
     * id 0; getThreadID must not return null here.
     */
    public void markThreadAsRead(ADThread thread) {

        if (thread != null && thread.getThreadID().longValue() != 0) {

            if(this.socket!=null&& this.socket.isOpen())
            {

                Map dictionary = new HashMap<String, Object>();
                dictionary.put("type", SocketMessageType.ADSocketMessageTypeRead.getValue());
                dictionary.put("threadId", thread.getThreadID());

                try {

                    String jdata = JsonUtil.toJSON(dictionary).toString();

                    if (jdata != null) {
                        this.socket.send(jdata);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            else
            {

                if(NetworkUtils.isInternetConnected(BoloApplication.appContext))
                {
                    start();
                }


            }


        }

    }


    /**
     * The outer type 1 equals ADSocketMessageTypeEvent; thread must be non-null when the socket is
     * open, since its id is read.
     */
    public void sendTypingEvent(ADThread thread) {

        if(this.socket!=null&& this.socket.isOpen())
        {
            HashMap<String, Object> dictionary = new HashMap<String, Object>();
            dictionary.put("type", 1);

            dictionary.put("threadId", thread.getThreadID());

            // Body type 1 marks a typing event
            HashMap<String, Object> bodyDict = new HashMap<String, Object>();
            bodyDict.put("type", 1);
            dictionary.put("body", bodyDict);

            try {

                String jdata = JsonUtil.toJSON(dictionary).toString();

                if (jdata != null) {

                    this.socket.send(jdata);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else
        {
            if(NetworkUtils.isInternetConnected(BoloApplication.appContext))
            {
                start();
            }

        }


    }

    /**
     * Sends a chat message as a plain JSON frame whose body field is an AES-encrypted JSON string
     * of the message fields. Without an open socket, the message is saved as failed and a
     * FailedMessageRunnable is posted; its follow-up runnable calls start when there is internet.
     */
    public void sendMessage(ADThread thread, Message message, Context context) {
        if(this.socket!=null&& this.socket.isOpen())
        {
            List<Long> toUsers = new LinkedList<Long>();
            List<Long> toNonBoloUsers = new LinkedList<Long>();

            List<ADUser> users = ThreadUserRepository.getUsers(context, thread);

            // Members with a positive id are recipients, except the sender; members with a null or
            // non-positive id go by phone number. For sender 5, member 8 and a member with no id,
            // toUsers is [8], and the phone list holds the third member's number.
            for (ADUser user : users) {
                if (user.getUserId() != null && user.getUserId() > 0) {
                    if (user.getUserId().equals(message.getUserId()) == false) {
                        toUsers.add(user.getUserId());
                    }
                } else {
                    toNonBoloUsers.add(user.getPhoneNo());
                }
            }

            HashMap<String, Object> msgParams = new HashMap<String, Object>();

            msgParams.put("type", message.getType());
            // The boolean is sent as 1 or 0.
            msgParams.put("autoDelete", (message.getAutoDelete()) ? 1 : 0);
            msgParams.put("date", ChatApiManager.getInstance().messageDateFormatter().format(message.getCreatedAt()));


            // The flag needs only a thumbnail URL, but the image URLs also need a positive thread
            // id; thread 42 gets a path ending in thread_42.png for both.
            if (thread.getThumbnailURL() != null) {
                msgParams.put("hasThreadImage", true);
            }

            if (thread.getThumbnailURL() != null && thread.getThreadID() != null && thread.getThreadID() > 0) {
                msgParams.put("threadThumbnailURL", String.format(ServerSettings.address("https://messenger.example/api/file/download/files/") + "thread_%d.png", thread.getThreadID()));
                msgParams.put("threadImageURL", String.format(ServerSettings.address("https://messenger.example/api/file/download/files/") + "thread_%d.png", thread.getThreadID()));
            }

            // Extra fields depend on the numeric message type; a type not listed adds only the
            // common fields.
            switch (message.getType()) {
                case 0: {
                    msgParams.put("text", message.getText());
                    break;
                }

                // These types share attachment height, width and a download url.
                case 1:
                case 4:
                case 5:
                case 7: {
                    msgParams.put("height", message.getAttachmentHeight());
                    msgParams.put("width", message.getAttachmentWidth());

                    // A stored url is cut to its last path segment and put after the download
                    // base, so "a/b/c.jpg" yields the base plus "c.jpg". With an empty url, the
                    // temp id plus .png is used. getUrl must not return null.
                    if (message.getUrl().length() > 0) {
                        String[] items = message.getUrl().split("/");
                        msgParams.put("url", ServerSettings.address("https://messenger.example/api/file/download/files/") + items[items.length - 1]);
                    } else {
                        msgParams.put("url", ServerSettings.address("https://messenger.example/api/file/download/files/") + message.getTempId() + ".png");
                    }
                    break;
                }

                case 2: {
                    if (message.getUrl().length() > 0) {
                        String[] items = message.getUrl().split("/");
                        // Every "m4a" in the last segment becomes "mp3": "x/voice.m4a" gives
                        // "voice.mp3". The replacement applies anywhere in the name, not only to
                        // the extension.
                        msgParams.put("url", ServerSettings.address("https://messenger.example/api/file/download/files/") + items[items.length - 1].replaceAll("m4a", "mp3"));
                    } else {
                        msgParams.put("url", ServerSettings.address("https://messenger.example/api/file/download/files/") + message.getTempId() + ".mp3");
                    }

                    msgParams.put("duration", message.getDuration());
                    break;
                }

                case 3: {
                    // Location messages carry coordinates instead of text or a url.
                    msgParams.put("latitude", message.getLatitude());
                    msgParams.put("longitude", message.getLongitude());
                    break;
                }

                case 6: {
                    msgParams.put("text", message.getText());
                    break;
                }


                case 8: {
                    msgParams.put("text", message.getText());
                    break;
                }

                case 9: {
                    msgParams.put("text", message.getText());
                    break;
                }
                case 10: {
                    msgParams.put("text", message.getText());
                    break;
                }
                case 11: {
                    msgParams.put("text", message.getText());
                    break;
                }

            }

            String messageParams = null;

            try {
                // The body is encrypted before embedding; if building its JSON throws,
                // messageParams stays null and the frame is still built and sent.
                messageParams = AesCrypto.encrypt(JsonUtil.toJSON(msgParams).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            HashMap<String, Object> parameters = new HashMap<String, Object>();

            parameters.put("toUsers", toUsers);
            parameters.put("tempId", message.getTempId());
            // A null message id is sent as 0.
            parameters.put("messageId", (message.getMessageId() != null) ? message.getMessageId() : 0);
            parameters.put("type", SocketMessageType.ADSocketMessageTypeMessage.getValue());
            parameters.put("body", messageParams);

            // threadId is sent only for a positive id.
            if (thread.getThreadID() != null && thread.getThreadID().intValue() > 0) {
                parameters.put("threadId", thread.getThreadID());
            }

            // threadTempId always goes out, set to the current time in milliseconds when the
            // thread has no temp id.
            parameters.put("threadTempId", (thread.getTempId() != null) ? thread.getTempId() : System.currentTimeMillis());

            if (thread.getName() != null && thread.getName().length() > 0) {
                parameters.put("name", thread.getName());
            }

            // The phone-number list is added only when some member lacks a user id.
            if (toNonBoloUsers.size() > 0) {
                parameters.put("toNonBoloUsers", toNonBoloUsers);
            }

            if (parameters != null) {

                try {
                    JSONObject jdata = JsonUtil.toJSON(parameters);

                    if (jdata != null) {

                        this.socket.send(jdata.toString());

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        else
        {

            // The failed status is saved before the failure runnable is posted.
            message.setStatus(MessageStatus.ADMessageStatusFailed.getValue());
            MessageHelper.insertOrUpdate(BoloApplication.appContext, message);
            BoloApplication.mainHandler.post(new FailedMessageRunnable(this,message));

        }

    }









/**
 * Sends a call state to one user. The type is the CallState value, and callInfo is nested when
 * given. toUserId must be non-null, since comparing it with 0 unboxes it; 0 sends nothing.
 */
public void sendCallEvent(CallState event, Long toUserId, Map<Object, Object> callInfo) {
    Log.e("Call",event.toString());
        if (toUserId != 0) {

            if (this.socket != null && this.socket.isOpen()) {

                Map eventInfo = new HashMap<String, Object>();

                eventInfo.put("type", event.getValue());

                eventInfo.put("toUserId", toUserId);

                // eventInfo is copied into data, which then gains callInfo.
                Map data = new HashMap<>();
                data.putAll(eventInfo);

                if (callInfo != null) {
                    data.put("callInfo", callInfo);
                }



                JSONObject callEventDict = null;
                try {
                    callEventDict = JsonUtil.toJSON(data);


                    if (callEventDict != null) {
                        this.socket.send(callEventDict.toString());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {

                if(NetworkUtils.isInternetConnected(BoloApplication.appContext))
                {
                    start();
                }

            }
        }
    }

    // Sends a ping; if the previous one got no pong, the connection is rebuilt
    public void sendPing() {

        // With no open socket this does nothing. Otherwise a first ping sets pingPending and sends
        // a short binary frame, and SocketClient clears the flag on any binary reply. If the flag
        // is still set at the next call, the socket is closed and dropped, and it is rebuilt only
        // while the application is active.
        if(this.socket!=null&& this.socket.isOpen()) {
            if (pingPending == false) {
                pingPending = true;
                this.socket.send("bolo".getBytes());

            } else {

                Log.e("Socket","Reconnecting");
                this.socket.close();
                // Clearing the field makes start build a new client instead of checking the closed
                // one.
                this.socket = null;
                if(BoloApplication.getInstance().active)
                {
                    start();
                }
            }
        }
    }

}
