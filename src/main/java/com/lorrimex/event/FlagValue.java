/*
 * Immutable event payload carrying a single primitive boolean value.
 */
package com.lorrimex.event;

public class FlagValue
{
    public final boolean value;

    public FlagValue(boolean value)
    {
        this.value = value;
    }
}
