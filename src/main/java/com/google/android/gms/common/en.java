/*
 * Extends fk, passing its byte array up unchanged; zzou delegates to j.zzcm.
 */
package com.google.android.gms.common;

final class en extends fk {
    en(byte[] hash) {
        super(hash);
    }

    @Override
    protected byte[] zzou() {
        return j.zzcm("");
    }
}
