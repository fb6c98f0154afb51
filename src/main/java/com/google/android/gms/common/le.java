/*
 * Subclass of fk whose bytes go to fk and whose zzou comes from j.zzcm.
 */
package com.google.android.gms.common;

final class le extends fk {
    le(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] zzou() {
        return j.zzcm("");
    }
}
