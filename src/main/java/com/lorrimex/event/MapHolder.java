/*
 * Mutable payload with one public raw Map field, null until assigned.
 */
package com.lorrimex.event;

import java.util.Map;

public class MapHolder
{
    public Map values;
}
