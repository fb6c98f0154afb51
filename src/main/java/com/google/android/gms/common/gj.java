/*
 * Passes a byte array up to the parent constructor and overrides zzou to return a helper call's
 * result.
 */
package com.google.android.gms.common;

final class gj extends fk {
    gj(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] zzou() {
        return j.zzcm("");
    }
}
