/*
 * Immutable event payload carrying one boxed Long id, possibly null.
 */
package com.lorrimex.event;

public class IdHolder
{
    public final Long id;

    public IdHolder(Long id)
    {
        this.id = id;
    }
}
