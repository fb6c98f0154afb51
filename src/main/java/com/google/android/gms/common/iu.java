/*
 * Passes its bytes up to fk and supplies zzou's bytes from j.zzcm.
 */
package com.google.android.gms.common;

final class iu extends fk {
    iu(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] zzou() {
        return j.zzcm("");
    }
}
