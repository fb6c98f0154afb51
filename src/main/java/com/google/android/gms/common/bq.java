/*
 * Passes its byte array to the superclass and overrides zzou to return bytes from a static helper
 * call.
 */
package com.google.android.gms.common;

final class bq extends fk {
    bq(byte[] value) {
        super(value);
    }

    @Override
    protected byte[] zzou() {
        return j.zzcm("");
    }
}
