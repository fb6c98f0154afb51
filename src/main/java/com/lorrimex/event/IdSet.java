/*
 * Payload wrapping a set of Long ids, keeping the caller's set reference.
 */
package com.lorrimex.event;

import java.util.Set;

public class IdSet
{
    public Set<Long> ids = null;
    public IdSet(Set<Long> ids)
    {
        this.ids = ids;
    }
}
