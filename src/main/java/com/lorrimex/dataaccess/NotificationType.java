/*
 * Numeric codes stored in the notification type column. NotificationHelper's queries and its
 * message switch rely on these exact values, 0 to 8.
 */
package com.lorrimex.dataaccess;

public enum NotificationType {

    ADNotificationTypeSendFriendRequest(0),
	ADNotificationTypeReceivedFriendRequest(1),
    ADNotificationTypeAcceptFriendRequest(2),
    ADNotificationTypeRejectFriendRequest(3),
    ADNotificationTypeProfileImageChanged(4),
    ADNotificationTypeProfileNameChanged(5),
    ADNotificationTypeProfilePhoneNoChanged(6),
    ADNotificationTypeProfileMoodChanged(7),
    ADNotificationTypeAddedYouAsFriend(8);
    

	private final int value;

	private NotificationType(int value) {
		this.value=value;
	}

	public int getValue() {
		return value;
	}

}
