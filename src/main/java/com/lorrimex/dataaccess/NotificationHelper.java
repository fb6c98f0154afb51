/*
 * Manages the local notification table for friend requests and profile changes, and ties
 * friend-request actions to SocketManager and the EventBus. The send, accept and reject methods
 * first call SocketManager, then update the notification rows. They then post an IdCount: 0 for a
 * newly created row, 2 for a reused one, and 1 just before a row is deleted. Accepting also
 * creates or updates the ADUser through UserRepository and marks it as a friend. Lookups key on
 * userId plus a NotificationType code and return the first match or null.
 */
package com.lorrimex.dataaccess;

import android.content.Context;

import com.lorrimex.Networking.SocketManager;
import com.lorrimex.db.ADNotificationDao;
import com.lorrimex.db.ADUser;
import com.lorrimex.db.Notification2;
import com.lorrimex.event.IdCount;

import java.util.Date;
import java.util.List;

import de.greenrobot.event.EventBus;

public class NotificationHelper {

	public static void insertOrUpdateNotification(Context context, Notification2 notification) {
		// Replaces any stored row with the same key.
		getNotificationDao(context).insertOrReplace(notification);
	}

	public static void removeNotifications(Context context, List<Notification2> notifications) {

		for (Notification2 notification : notifications) {
			// Removing a received friend request counts as rejecting it. The socket reject goes
			// out for each such row before the batch is deleted.
			if (notification.getNotificationType() == NotificationType.ADNotificationTypeReceivedFriendRequest.getValue()) {
				SocketManager.getInstance().rejectFriendRequestFromUserId(notification.getUserId());
			}
		}
		// All given rows are deleted in one transaction, including those that triggered no socket
		// call.
		getNotificationDao(context).deleteInTx(notifications);
	}

	/**
	 * Newest notifications come first by notificationDate.
	 */
	public static List<Notification2> getSortedNotifications(Context context) {
		return getNotificationDao(context).queryBuilder().orderDesc(ADNotificationDao.Properties.notificationDate).list();
	}

    public static int countOfUnreadNotifications(Context context) {
        // Loads every unread row and counts the list, so the cost grows with the number of unread
        // notifications.
        return getNotificationDao(context).queryBuilder().where(ADNotificationDao.Properties.read.eq(false)).list().size();
    }

	public static Boolean isFriendRequestSentToUser(Long userId, Context context) {
		// Ids of zero or below return false without a query. userId must be non-null because it is
		// unboxed here.
		if (userId > 0) {
			ADNotificationDao dao = getNotificationDao(context);
			List<Notification2> objectList = dao
					.queryBuilder()
					.where(ADNotificationDao.Properties.userId.eq(userId),
                            ADNotificationDao.Properties.notificationType.eq(NotificationType.ADNotificationTypeSendFriendRequest.getValue()))
					.limit(1).list();
			// Any stored sent-request row for this user counts as a sent request.
			return objectList.size() > 0 ? true : false;
		}
		return false;
	}

    public static boolean friendRequestReceivedFromUser(Long userId, Context context) {
        if (userId > 0) {
            ADNotificationDao dao = getNotificationDao(context);
            List<Notification2> objectList = dao
                    .queryBuilder()
                    .where(ADNotificationDao.Properties.userId.eq(userId),
                            ADNotificationDao.Properties.notificationType.eq(NotificationType.ADNotificationTypeReceivedFriendRequest.getValue()))
                    .limit(1).list();
            return objectList.size() > 0 ? true : false;
        }
        return false;
    }

    public static Notification2 notificationForFriendRequestReceivedFromUser(Long userId, Context context) {
        if (userId > 0) {
            ADNotificationDao dao = getNotificationDao(context);
            List<Notification2> objectList = dao
                    .queryBuilder()
                    .where(ADNotificationDao.Properties.userId.eq(userId),
                            ADNotificationDao.Properties.notificationType.eq(NotificationType.ADNotificationTypeReceivedFriendRequest.getValue()))
                    .limit(1).list();
            // Accept and reject use this first received-request row to find the notification to
            // delete. Non-positive ids or no match give null.
            if (objectList.size() > 0) {
                return objectList.get(0);
            }
        }
        return null;
    }

	public static void sendFriendRequestTo(Long userId, String phoneNo, String userName, Context context) {
		if (userId > 0) {
            // Send Friend Request
            SocketManager.getInstance().sendFriendRequestToUserId(userId);

            // At most one sent-request row per user is kept here. An existing one is reused and
            // refreshed instead of inserting a second.
            ADNotificationDao dao = getNotificationDao(context);
            List<Notification2> objectList = dao.queryBuilder()
                    .where(ADNotificationDao.Properties.userId.eq(userId),
                            ADNotificationDao.Properties.notificationType.eq(NotificationType.ADNotificationTypeSendFriendRequest.getValue()))
                    .limit(1).list();

            Boolean wasExisting = false;
            Notification2 notification;

            if (objectList.size() > 0) {
                notification = objectList.get(0);
                wasExisting = true;
            } else {
                notification = new Notification2();
            }

            notification.setNotificationType(NotificationType.ADNotificationTypeSendFriendRequest.getValue());
            notification.setUserId(userId);
            notification.setUserName(userName);
            // The date is reset to now on every send, so a repeated request moves to the top of
            // getSortedNotifications.
            notification.setNotificationDate(new Date());
            notification.setPhoneNumber(phoneNo);
            insertOrUpdateNotification(context, notification);

            // The id is read after the upsert. The code is 2 when an existing row was refreshed
            // and 0 when a new one was created.
            IdCount ic = new IdCount(notification.getId(), wasExisting ? 2 : 0);
            EventBus.getDefault().post(ic);
		}
	}

	public static void acceptFriendRequestFrom(Long userId, String phoneNo, String userName, Context context) {
		if (userId > 0) {
			// The socket accept is sent even when no matching notification row exists.
			SocketManager.getInstance().acceptFriendRequestFromUserId(userId);

            Notification2 notification = notificationForFriendRequestReceivedFromUser(userId, context);
            if (notification != null) {
                EventBus.getDefault().post(new IdCount(notification.getId(), 1));
                // The name and phone stored on the notification replace the arguments, so the
                // caller's values matter only when no row is found.
                userName = notification.getUserName();
                phoneNo = notification.getPhoneNumber();
                getNotificationDao(context).delete(notification);
            }

            ADUser user = UserRepository.getUserForId(context, userId);
            if (user == null) {
                user = new ADUser();
                // phoneNo must be a numeric string: "12345" becomes 12345L. A null or non-digit
                // value makes Long.valueOf throw NumberFormatException after the socket call and
                // the notification delete, before the user is saved.
                user.setPhoneNo(Long.valueOf(phoneNo));
                // A null name is stored as an empty string.
                user.setName(userName != null ? userName : "");
                user.setUserId(userId);
                user.setFriend(true);
            }
            else {
                // An existing user keeps its stored name and phone, and only the friend flag
                // changes.
                user.setFriend(true);
            }
            UserRepository.insertOrUpdate(context, user);
		}
	}

	public static void rejectFriendRequestFrom(Long userId, Context context) {
		if(userId > 0 ) {
			SocketManager.getInstance().rejectFriendRequestFromUserId(userId);

            Notification2 notification = notificationForFriendRequestReceivedFromUser(userId, context);
            if (notification != null) {
                // Posts code 1 for the row and then deletes it. If no row exists, only the socket
                // reject is sent.
                EventBus.getDefault().post(new IdCount(notification.getId(), 1));
                getNotificationDao(context).delete(notification);
            }
		}
	}

    public static void markAllAsRead(Context context) {
        // Loads every notification, sets read in memory, then writes all of them back in one
        // transaction, including rows already read.
        List<Notification2> notifications = getNotificationDao(context).queryBuilder().list();
        for (Notification2 notif : notifications) {
            notif.setRead(true);
        }
        getNotificationDao(context).updateInTx(notifications);
    }

    public static Notification2 getNotificationOfId(Context context, long connectionId) {
        ADNotificationDao dbTable = getNotificationDao(context);
        // connectionId is matched against the primary id column, and null is returned when it is
        // absent.
        List<Notification2> objectList = dbTable.queryBuilder().where(ADNotificationDao.Properties.id.eq(connectionId)).limit(1).list();
        return objectList.size() > 0 ? objectList.get(0) : null;
    }

    /**
     * The general form of the friend-request lookups, for any NotificationType code.
     */
    public static Notification2 getNotification(Context context, long userId, int notificationType) {
        ADNotificationDao dbTable = getNotificationDao(context);
        List<Notification2> objectList = dbTable.queryBuilder()
                .where(ADNotificationDao.Properties.userId.eq(userId),
                        ADNotificationDao.Properties.notificationType.eq(notificationType))
                .limit(1).list();
        return objectList.size() > 0 ? objectList.get(0) : null;
    }

    private static ADNotificationDao getNotificationDao(Context context) {
		return DatabaseManager.getInstance().getDaoSession().getADNotificationDao();
	}

    public static String getNotificationMessage(Notification2 notification) {
        String msg = "";
        // The codes match NotificationType values 0 to 8, and any other code yields an empty
        // string. For type 2 the user name is followed by " accepted your friend request".
        switch (notification.getNotificationType()) {
            case 0:
                msg = "You sent friend request to " + notification.getUserName();
                break;
            case 1:
                msg = notification.getUserName() + " want to be your friend";
                break;
            case 2:
                msg = notification.getUserName() + " accepted your friend request";
                break;
            case 3:
                msg = notification.getUserName() + " Rejected your friend request";
                break;
            case 4:
                msg = notification.getUserName() + " has new display picture";
                break;
            case 5:
                msg = notification.getUserName() + " changed name";
                break;
            case 6:
                msg = notification.getUserName() + " changed phone number";
                break;
            case 7:
                msg = notification.getUserName() + " changed mood";
                break;
            case 8:
                msg = notification.getUserName() + " added you as friend";
                break;
        }
        return msg;
    }
}
