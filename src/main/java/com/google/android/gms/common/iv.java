/*
 * Hands its byte array to fk and overrides zzou with j.zzcm's result.
 */
package com.google.android.gms.common;

final class iv extends fk {
    iv(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] zzou() {
        return j.zzcm("");
    }
}
