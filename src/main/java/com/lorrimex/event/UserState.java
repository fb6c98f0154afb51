/*
 * Immutable payload pairing a CallState with an active flag; a null Boolean throws when unboxed.
 */
package com.lorrimex.event;

import com.lorrimex.call.CallState;

public class UserState
{
    public final CallState user;
    public final boolean active;

    public UserState(CallState user, Boolean active)
    {
        this.user = user;
        this.active = active;
    }
}
