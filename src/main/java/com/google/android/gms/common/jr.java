/*
 * Hands its byte array to the superclass constructor and overrides zzou to return j.zzcm's result
 * for an empty string.
 */
package com.google.android.gms.common;

final class jr extends fk {
    jr(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] zzou() {
        return j.zzcm("");
    }
}
