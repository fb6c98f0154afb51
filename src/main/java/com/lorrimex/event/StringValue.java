/*
 * Immutable event payload carrying a single String value.
 */
package com.lorrimex.event;

public class StringValue
{
    public final String value;
    public StringValue(String value)
    {
        this.value = value;
    }
}
