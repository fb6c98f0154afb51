/*
 * Immutable payload pairing a boolean flag with a boxed Long thread id.
 */
package com.lorrimex.event;

public class ThreadFlag
{
    public final boolean flag;
    public final Long threadId;

    public ThreadFlag(boolean flag, Long threadId)
    {
        this.flag = flag;
        this.threadId = threadId;
    }
}
