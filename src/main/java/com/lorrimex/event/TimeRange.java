/*
 * Immutable payload: an enabled flag plus start and end times, with no check that start precedes
 * end.
 */
package com.lorrimex.event;

public class TimeRange
{
    public final boolean enabled;
    public final long startTime;
    public final long endTime;

    public TimeRange(boolean enabled, long startTime, long endTime)
    {
        this.enabled = enabled;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
