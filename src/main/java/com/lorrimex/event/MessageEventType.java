/*
 * Kinds of message and thread events, each with a private int code; thread created, group created
 * and thread name changed all share code 3.
 */
package com.lorrimex.event;

public enum MessageEventType
{
    MessageEventTypeGroupImageChanged(0),
    MessageEventTypeUserImageChanged(1),
    MessageEventTypeThreadDeleted(2),
    MessageEventTypeThreadCreated(3),
    MessageEventTypeGroupCreated(3),
    MessageEventTypeThreadNameChanged(3),
    MessageEventTypeMessageReceived(4),
    MessageEventTypeMessageDeleted(5),
    MessageEventTypeMessageRead(6);

    private final int code;

    private MessageEventType(int code)
    {
        this.code = code;
    }
}
