/*
 * Immutable payload of a float ratio and start and end times, stored as given without validation.
 */
package com.lorrimex.event;

public class TimedRatio
{
    public final float ratio;
    public final long startTime;
    public final long endTime;

    public TimedRatio(float ratio, long startTime, long endTime)
    {
        this.ratio = ratio;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
