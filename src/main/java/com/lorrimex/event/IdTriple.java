package com.lorrimex.event;

/**
 * Immutable holder of three boxed ids. Any of them may be null.
 */
public class IdTriple
{
    public final Long first;
    public final Long second;
    public final Long third;

    // Note the parameter order: the second argument is stored in third
    public IdTriple(Long first, Long third, Long second)
    {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
