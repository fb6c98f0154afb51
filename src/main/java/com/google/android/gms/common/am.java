/*
 * Passes its byte array to fk and overrides zzou to return j.zzcm's result.
 */
package com.google.android.gms.common;

final class am extends fk {
    am(byte[] data) {
        super(data);
    }

    @Override
    protected byte[] zzou() {
        return j.zzcm("");
    }
}
