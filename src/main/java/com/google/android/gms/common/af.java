/*
 * Hands its byte array unchanged to the superclass and overrides zzou to return j.zzcm applied to
 * a fixed string literal.
 */
package com.google.android.gms.common;

final class af extends fk {

    af(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] zzou() {
        return j.zzcm("");
    }
}
