/*
 * Hands its byte array to fk and answers zzou with the bytes j.zzcm returns.
 */
package com.google.android.gms.common;

final class ar extends fk {
    ar(byte[] data) {
        super(data);
    }

    @Override
    protected byte[] zzou() {
        return j.zzcm("");
    }
}
