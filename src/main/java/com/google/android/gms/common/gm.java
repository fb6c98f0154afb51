/*
 * Forwards a byte array to the parent constructor and overrides zzou to return a helper call's
 * bytes.
 */
package com.google.android.gms.common;

final class gm extends fk {
    gm(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] zzou() {
        return j.zzcm("");
    }
}
