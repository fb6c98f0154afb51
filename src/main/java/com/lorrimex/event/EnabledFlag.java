/*
 * Immutable event payload carrying one enabled or disabled boolean.
 */
package com.lorrimex.event;

public class EnabledFlag
{
    public final boolean enabled;
    public EnabledFlag(boolean enabled)
    {
        this.enabled = enabled;
    }
}
