/*
 * Hands its byte array to the parent constructor and overrides zzou to return bytes from a helper
 * call.
 */
package com.google.android.gms.common;

final class gl extends fk {
    gl(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] zzou() {
        return j.zzcm("");
    }
}
