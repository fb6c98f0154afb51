package com.lorrimex.event;

/**
 * Just a marker
 */
public class EmptyPayload
{
}
