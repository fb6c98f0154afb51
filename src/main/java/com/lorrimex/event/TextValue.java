/*
 * Immutable event payload carrying a single String text.
 */
package com.lorrimex.event;

public class TextValue
{
    public final String text;

    public TextValue(String text)
    {
        this.text = text;
    }
}
