/*
 * Passes its payload up to the superclass, and its zzou override returns the bytes produced by
 * j.zzcm.
 */
package com.google.android.gms.common;

final class lo extends fk {
    lo(byte[] payload) {
        super(payload);
    }

    @Override
    protected byte[] zzou() {
        return j.zzcm("");
    }
}
