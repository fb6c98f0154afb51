/*
 * Passes a byte array to fk and overrides zzou to return what j.zzcm gives.
 */
package com.google.android.gms.common;

final class ax extends fk {
    ax(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected byte[] zzou() {
        return j.zzcm("");
    }
}
