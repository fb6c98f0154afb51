/*
 * Integer status codes stored in the message status column and compared in MessageHelper's queries
 * and icon choice.
 */
package com.lorrimex.dataaccess;

public enum MessageStatus {

	ADMessageStatusPending(0),
	ADMessageStatusDelivered(1),
    ADMessageStatusFailed(2),
    ADMessageStatusAutoDeleting(3);

	private final int value;

	private MessageStatus(int value) {
		this.value=value;
	}

	public int getValue() {
		return value;
	}

}
