/*
 * Immutable event payload carrying a single String label.
 */
package com.lorrimex.event;

public class LabelValue
{
    public final String label;

    public LabelValue(String label)
    {
        this.label = label;
    }
}
