/*
 * Turns a profile-change or friend-request socket message into a stored Notification2 on the
 * background executor. It maps the socket type to a notification type, splits the sender's name
 * and phone number out of fromName, refreshes the notification already stored for that sender and
 * type or creates one, and posts an AlertNotificationTask for friend requests or a
 * ProfileChangeTask for profile changes to the main handler. Profile changes are stored only for
 * senders already saved as friends. The last message of an unqueued batch resets ChatApiManager's
 * queue.
 */
package com.lorrimex.Networking;

import android.content.Context;

import com.lorrimex.dataaccess.NotificationHelper;
import com.lorrimex.dataaccess.NotificationType;
import com.lorrimex.dataaccess.UserRepository;
import com.lorrimex.db.ADUser;
import com.lorrimex.db.Notification2;
import com.lorrimex.ui.activity.BoloApplication;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import static com.lorrimex.Networking.SocketMessageType.*;
import static com.lorrimex.dataaccess.NotificationType.*;

final class NotificationTask implements Runnable {
    final JSONObject json;
    /**
     * queued, index and total come from parseMessages: index is this message's position in the
     * batch and total the batch size.
     */
    final Boolean queued;
    final int index;
    final int total;

    NotificationTask(JSONObject json, Boolean queued, int index, int total) {
        this.json = json;
        this.queued = queued;
        this.index = index;
        this.total = total;
    }

    @Override
    public void run() {
        try {
            int type = json.getInt("type");

            // The default only stands for unmatched types, and those fall through both branches
            // below without storing anything.
            NotificationType notificationType = ADNotificationTypeProfileNameChanged;
            if (type == ADSocketMessageTypeImageChanged.getValue()) {
                notificationType = ADNotificationTypeProfileImageChanged;
            } else if (type == ADSocketMessageTypeNameChanged.getValue()) {
                notificationType = ADNotificationTypeProfileNameChanged;
            } else if (type == ADSocketMessageTypePhoneNoChanged.getValue()) {
                notificationType = ADNotificationTypeProfilePhoneNoChanged;
            } else if (type == ADSocketMessageTypeMoodChanged.getValue()) {
                notificationType = ADNotificationTypeProfileMoodChanged;
            } else if (type == ADSocketMessageTypeSendFriendRequest.getValue()) {
                notificationType = ADNotificationTypeReceivedFriendRequest;
            } else if (type == ADSocketMessageTypeAcceptFriendRequest.getValue()) {
                notificationType = ADNotificationTypeAcceptFriendRequest;
            } else if (type == ADSocketMessageTypeRejectFriendRequest.getValue()) {
                notificationType = ADNotificationTypeRejectFriendRequest;
            }

            // "fromName" holds name parts followed by the phone number, separated by "[##]"
            String[] senderInfo = json.getString("fromName").split("\\[##\\]");
            // Example: "A[##]B[##]123" gives userName "A B" and phone "123"; "A[##]123" gives "A"
            // and "123"; a value without the separator leaves both empty, and parts after the
            // third are ignored.
            String phoneNumber = "";
            String userName = "";
            if (senderInfo.length > 2) {
                phoneNumber = senderInfo[2];
                userName = senderInfo[0] + " " + senderInfo[1];
            } else if (senderInfo.length == 2) {
                phoneNumber = senderInfo[1];
                userName = senderInfo[0];
            }
            // The four profile-change types take the else branch; of the rest, only the three
            // friend-request types are handled and any other type is dropped.
            if (type != ADSocketMessageTypeImageChanged.getValue() &&
                    type != ADSocketMessageTypeNameChanged.getValue() &&
                    type != ADSocketMessageTypePhoneNoChanged.getValue() &&
                    type != ADSocketMessageTypeMoodChanged.getValue()) {
                if (type == ADSocketMessageTypeSendFriendRequest.getValue() ||
                        type == ADSocketMessageTypeAcceptFriendRequest.getValue() ||
                        type == ADSocketMessageTypeRejectFriendRequest.getValue()) {
                    // updating records whether a notification for this sender and type was already
                    // stored; it is passed to AlertNotificationTask and decides the count in its
                    // IdCount event.
                    boolean updating = true;
                    Context context = BoloApplication.appContext;
                    Notification2 notification =
                            NotificationHelper.getNotification(context,
                                    json.getLong("from"), notificationType.getValue());
                    if (notification == null) {
                        updating = false;
                        notification = new Notification2();
                    }
                    // The found notification is reused and every field overwritten, so a repeated
                    // request refreshes its date and marks it unread again.
                    notification.setUserId(json.getLong("from"));
                    notification.setUserName(userName);
                    notification.setNotificationType(notificationType.getValue());
                    notification.setNotificationDate(new Date());
                    notification.setRead(false);
                    notification.setPhoneNumber(phoneNumber);
                    ADUser user;
                    // A request from someone already saved as a friend is retyped as
                    // AddedYouAsFriend and accepted at once through SocketManager.
                    if (type == ADSocketMessageTypeSendFriendRequest.getValue()) {
                        user = UserRepository.getUserForId(context, json.getLong("from"));
                        if (user != null && user.getFriend()) {
                            notification.setNotificationType(ADNotificationTypeAddedYouAsFriend.getValue());
                            SocketManager.getInstance().acceptFriendRequestFromUserId(json.getLong("from"));
                        }
                    } else if (type == ADSocketMessageTypeAcceptFriendRequest.getValue()) {
                        // An acceptance marks the sender as a friend, creating the user from the
                        // notification's name and phone when none is stored; Long.valueOf needs
                        // the phone part to be numeric.
                        user = UserRepository.getUserForId(context, json.getLong("from"));
                        if (user == null) {
                            user = new ADUser();
                            user.setUserId(notification.getUserId());
                            user.setName(notification.getUserName());
                            user.setPhoneNo(Long.valueOf(notification.getPhoneNumber()));
                            user.setFriend(true);
                        } else {
                            user.setFriend(true);
                        }
                        UserRepository.insertOrUpdate(context, user);
                    } else if (type == ADSocketMessageTypeRejectFriendRequest.getValue()) {
                        // A rejection removes the stored SendFriendRequest notification for that
                        // sender, while the rejection notification itself is still saved below.
                        List<Notification2> toDelete = new LinkedList();
                        Notification2 dbNotification = NotificationHelper.getNotification(context,
                                json.getLong("from"), NotificationType.ADNotificationTypeSendFriendRequest.getValue());
                        if (dbNotification != null) {
                            toDelete.add(dbNotification);
                            NotificationHelper.removeNotifications(context, toDelete);
                        }
                    }
                    NotificationHelper.insertOrUpdateNotification(context, notification);
                    BoloApplication.mainHandler.post(
                            new AlertNotificationTask(this, notification, updating));
                }
            } else {
                // Profile changes count only from stored friends; from anyone else the message is
                // dropped without a notification.
                ADUser user = UserRepository.getUserForId(BoloApplication.appContext,
                        json.getLong("from"));
                if (user != null && user.getFriend()) {
                    boolean updating = true;
                    Context context = BoloApplication.appContext;
                    Notification2 notification = NotificationHelper.getNotification(
                            context, json.getLong("from"), notificationType.getValue());
                    if (notification == null) {
                        updating = false;
                        notification = new Notification2();
                    }
                    notification.setUserId(json.getLong("from"));
                    notification.setUserName(userName);
                    notification.setNotificationType(notificationType.getValue());
                    notification.setNotificationDate(new Date());
                    notification.setRead(false);
                    notification.setPhoneNumber(phoneNumber);
                    NotificationHelper.insertOrUpdateNotification(context, notification);
                    // A phone-number change also saves the new number on the stored user, which
                    // must parse as a long, and calls the device-contact hook.
                    if (type == ADSocketMessageTypePhoneNoChanged.getValue()) {
                        user.setPhoneNo(Long.valueOf(phoneNumber));
                        UserRepository.insertOrUpdate(context, user);
                        SocketMessageHandler.updateUserPhoneNumberInDeviceContact(phoneNumber);
                    }
                    BoloApplication.mainHandler.post(
                            new ProfileChangeTask(this, notification, updating, notificationType));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This check follows the JSONException catch, so a message with bad JSON still resets the
        // queue when it is the last of an unqueued batch; with total 3 that is index 2.
        if (!this.queued && this.index >= this.total - 1)
            ChatApiManager.getInstance().resetQueue();
    }
}
