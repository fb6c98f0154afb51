/*
 * Mutable event describing a thread change by type, thread id and an optional member id set; the
 * two-argument constructor leaves members null.
 */
package com.lorrimex.event;

import java.util.Set;

public class ThreadEvent
{
    public MessageEventType type;
    public Long threadId = 0L;
    public Set<Long> members = null;

    public ThreadEvent(MessageEventType type, Long threadId)
    {
        this.type=type;
        this.threadId = threadId;
    }

    public ThreadEvent(MessageEventType type, Long threadId, Set members)
    {
        this.type=type;
        this.members = members;
        this.threadId = threadId;
    }
}
