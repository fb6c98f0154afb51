/*
 * Forwards its byte array to fk and overrides zzou to return what j.zzcm gives.
 */
package com.google.android.gms.common;

final class as extends fk {
    as(byte[] data) {
        super(data);
    }

    @Override
    protected byte[] zzou() {
        return j.zzcm("");
    }
}
