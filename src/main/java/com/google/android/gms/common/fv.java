/*
 * Subclass of fk built from a byte array; zzou delegates to j.zzcm.
 */
package com.google.android.gms.common;

final class fv extends fk {
    fv(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected byte[] zzou() {
        return j.zzcm("");
    }
}
