/*
 * Routes socket payloads into local storage and background work. parseMessages parses each string
 * as JSON and dispatches on its type: events and delivery confirmations are handled directly,
 * incoming messages, read receipts and notifications become tasks on BoloApplication.executor with
 * their batch index and size, and call events go to the main handler. parseUsers stores users from
 * a server map keyed by phone number.
 */
package com.lorrimex.Networking;

import android.content.Context;

import com.lorrimex.call.CallState;
import com.lorrimex.dataaccess.MessageHelper;
import com.lorrimex.dataaccess.MessageStatus;
import com.lorrimex.dataaccess.ThreadHelper;
import com.lorrimex.dataaccess.UserRepository;
import com.lorrimex.db.ADThread;
import com.lorrimex.db.ADUser;
import com.lorrimex.db.Message;
import com.lorrimex.helper.UserSession;
import com.lorrimex.ui.activity.BoloApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketMessageHandler {

    /**
     * Each key is a phone number string and each value a map with userId and optional name and
     * lastActive; users are looked up by phone number and created when missing.
     */
    public static void parseUsers(Map userMap) {
        BoloApplication context = BoloApplication.getInstance();
        try {
            Iterator<String> keys = userMap.keySet().iterator();
            while (keys.hasNext()) {
                String phoneNo = (String) keys.next();
                Map jsonObj = (Map) userMap.get(phoneNo);
                System.out.println(jsonObj.toString());
                ADUser newUser = UserRepository.getUserForPhoneNo(context, Long.valueOf(phoneNo));
                if (newUser == null) {
                    newUser = new ADUser();
                    newUser.setPhoneNo(Long.valueOf(phoneNo));
                }
                // userId must be a numeric string; since the try wraps the whole loop, any
                // exception stops it and later entries are not stored.
                newUser.setUserId(Long.parseLong((String)jsonObj.get("userId")));
                if(jsonObj.containsKey("name")){
                    // name parts are separated by "[##]"; only the first two are used
                    String[] names = ((String)jsonObj.get("name")).split("\\[##\\]");
                    // Example: "Ann[##]Lee[##]X" builds "Ann Lee " and trim gives "Ann Lee"; a
                    // single part gives just that part.
                    String name = "";
                    int i =0;
                    while (i < names.length && i < 2) {
                        name = name + names[i] + " ";
                        i++;
                    }
                    newUser.setName(name.trim());
                }
                if(jsonObj.containsKey("lastActive"))
                    newUser.setActiveDate(ChatApiManager.getInstance().activeDateFormatter().parse((String)jsonObj.get("lastActive")));
                UserRepository.insertOrUpdate(context, newUser);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void updateUserPhoneNumberInDeviceContact(String phoneString) {

    }

    /**
     * queued, each message's index i and messages.size() go to the background tasks, which reset
     * ChatApiManager's queue after the last message of an unqueued batch; a null list does
     * nothing.
     */
    public static void parseMessages(ArrayList<String> messages, Boolean queued) {
        if (messages != null){
            for (int i = 0; i < messages.size(); i++){
                String messageString = messages.get(i);
                try {
                    JSONObject jsonObject = new JSONObject(messageString);
                    Integer type = jsonObject.getInt("type");
                    // Events from other users with a positive threadId post a ThreadEventTask; the
                    // current user's own events are ignored.
                    if (type == SocketMessageType.ADSocketMessageTypeEvent.getValue()) {
                        Long from = jsonObject.getLong("from");
                        if (!from.equals(UserSession.getInstance().getUserId())) {
                            Long threadId = jsonObject.getLong("threadId");
                            if (threadId != null && threadId > 0)
                                BoloApplication.mainHandler.post(
                                        new ThreadEventTask(from, threadId));
                        }
                    } else if (type == SocketMessageType.ADSocketMessageTypeMessage.getValue()) {
                        // A message from the current user confirms delivery of one sent earlier,
                        // matched by tempId; others are queued for IncomingMessageTask, and any
                        // exception here is swallowed.
                        try {
                            if (Long.valueOf(jsonObject.getLong("from"))
                                    .equals(UserSession.getInstance().getUserId())) {
                                confirmDeliveredMessage(jsonObject);
                            } else {
                                queueMessage(jsonObject, queued, i, messages.size());
                            }
                        } catch (Exception ae) {

                        }
                    } else if (type == SocketMessageType.ADSocketMessageTypeRead.getValue()) {
                        // Only receipts sent by other users are applied.
                        if (!Long.valueOf(jsonObject.getLong("from"))
                                .equals(UserSession.getInstance().getUserId())) {
                            queueMessageRead(jsonObject, queued, i, messages.size());
                        }
                    } else if (type >= SocketMessageType.ADSocketMessageTypeSendFriendRequest
                            .getValue()) {
                        queueNotification(jsonObject, queued, i, messages.size());
                    } else if (type >= CallState.ADPhoneStateRequest
                            .getValue()) {
                        BoloApplication.mainHandler.post(
                                new CallEventTask(jsonObject));
                    }
                }
                catch (JSONException e) {
                    // A malformed message is logged and the loop goes on with the next one.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Like the other tasks, MessageReadTask resets the queue on the last index only when not queued.
     */
    private static void queueMessageRead(final JSONObject jsonObject,
                                                           final Boolean queued, final int index, final int total) {
        BoloApplication.executor.execute(new MessageReadTask(jsonObject, queued, index, total));
    }

    /**
     * Confirms delivery of a message this device sent: the local message found by tempId gets the
     * server messageId and Delivered status and is attached to the thread found by server id, then
     * by temp id, or to a new one, and a MessageSentTask is posted. Without tempId, or when no
     * local message matches, nothing changes.
     */
    private static void confirmDeliveredMessage(JSONObject jsonObject) throws JSONException {
        Long threadId = jsonObject.getLong("threadId");
        Long messageId = jsonObject.getLong("messageId");
        if (jsonObject.has("tempId") && jsonObject.get("tempId") != null &&
                !jsonObject.isNull("tempId")) {
            Long tempId = jsonObject.getLong("tempId");
            Long threadTempId = null;
            if (jsonObject.has("threadTempId"))
                threadTempId = jsonObject.getLong("threadTempId");
            // name is required whenever tempId is present, and a missing or zero threadTempId is
            // replaced by the current time in milliseconds.
            String threadName = jsonObject.getString("name");
            if (threadTempId == null || threadTempId == 0)
                threadTempId = System.currentTimeMillis();
            Context context = BoloApplication.appContext;
            Message message = MessageHelper.getMessageForTempId(context, tempId);
            if (message != null){
                message.setMessageId(messageId);
                message.setStatus(MessageStatus.ADMessageStatusDelivered.getValue());
                boolean addParticipants = false;
                ADThread thread = ThreadHelper.getThreadForID(context, threadId);
                if (thread == null)
                    thread = ThreadHelper.getThreadForTempId(context, threadTempId);
                if (thread == null){
                    thread = new ADThread();
                    thread.setThreadID(threadId);
                    thread.setTempId(threadTempId);
                    thread.getMessages().add(message);
                    message.setADThread(thread);
                } else {
                    // A found thread without a server id gets one now, and finishGroupChat is then
                    // called for it.
                    if (thread.getThreadID() == null || thread.getThreadID() == 0){
                        addParticipants = true;
                    }
                    thread.setThreadID(threadId);
                    message.setADThread(thread);
                    message.setThreadTempId(threadTempId);
                    MessageHelper.insertOrUpdate(context, message);
                    if (addParticipants){
                        ChatApiManager.getInstance().finishGroupChat(thread);
                    }
                }
                // The message is saved again after the branch so the new-thread case, which skips
                // the earlier save, is stored too; then the thread name is set and the thread
                // saved.
                MessageHelper.insertOrUpdate(context, message);
                thread.setName(threadName);
                ThreadHelper.insertOrUpdate(context, thread);
                BoloApplication.mainHandler.post(new MessageSentTask(threadId, threadTempId, tempId));
            }
        }
    }

    private static void queueNotification(final JSONObject jsonObject,
                                                            final Boolean queued, int i, int count) {
        BoloApplication.executor.execute(new NotificationTask(jsonObject, queued, i, count));
    }

    private static void queueMessage(final JSONObject jsonObject,
                                                       final Boolean queued, int i, int count) {
        BoloApplication.executor.execute(
                new IncomingMessageTask(jsonObject, queued, i, count));
    }
}
