/*
 * Immutable payload pairing a boolean flag with a String text.
 */
package com.lorrimex.event;

public class StringFlag
{
    public final boolean flag;
    public final String text;

    public StringFlag(boolean flag, String text)
    {
        this.flag = flag;
        this.text = text;
    }
}
