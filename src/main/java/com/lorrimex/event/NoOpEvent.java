package com.lorrimex.event;

/**
 * Event without payload.
 */
public class NoOpEvent
{
}
