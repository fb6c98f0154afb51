/*
 * Immutable payload pairing a boxed Long id with an int count.
 */
package com.lorrimex.event;

public class IdCount
{
    public final Long id;
    public final int count;
    public IdCount(Long id, int count)
    {
        this.id = id;
        this.count = count;
    }
}
