/*
 * Immutable payload pairing a db Message with whether that message is unread.
 */
package com.lorrimex.event;

import com.lorrimex.db.Message;

public class EntryState
{
    public final Message entry;
    public final boolean unread;

    public EntryState(Message entry, boolean unread)
    {
        this.entry = entry;
        this.unread = unread;
    }
}
