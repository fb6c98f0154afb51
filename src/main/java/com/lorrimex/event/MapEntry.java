/*
 * Immutable payload pairing a raw Map of values with a db Message.
 */
package com.lorrimex.event;

import com.lorrimex.db.Message;

import java.util.Map;

public class MapEntry
{
    public final Map values;
    public final Message entry;

    public MapEntry(Map values, Message entry)
    {
        this.values = values;
        this.entry = entry;
    }
}
