/*
 * Hands a byte array to the fk constructor and has zzou return j.zzcm's bytes.
 */
package com.google.android.gms.common;

final class bp extends fk {
    bp(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected byte[] zzou() {
        return j.zzcm("");
    }
}
