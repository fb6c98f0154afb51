/*
 * Hands its byte array to the superclass and overrides zzou to return zzcm applied to a constant
 * empty-string argument.
 */
package com.google.android.gms.common;

final class gw extends fk {
    gw(final byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] zzou() {
        return j.zzcm("");
    }
}
