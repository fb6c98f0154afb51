/*
 * Passes its byte array to fk, and zzou returns the bytes from j.zzcm.
 */
package com.google.android.gms.common;

final class ay extends fk {
    ay(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected byte[] zzou() {
        return j.zzcm("");
    }
}
