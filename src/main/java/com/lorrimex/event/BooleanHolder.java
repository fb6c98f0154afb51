/*
 * Mutable payload holding one boxed Boolean, which the constructor may set null.
 */
package com.lorrimex.event;

public class BooleanHolder
{

    public Boolean value = false;

    public BooleanHolder(Boolean value)
    {
        this.value = value;
    }
}
