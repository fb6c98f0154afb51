/*
 * Extends fk with the given bytes; zzou hands back j.zzcm's output.
 */
package com.google.android.gms.common;

final class fu extends fk {
    fu(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected byte[] zzou() {
        return j.zzcm("");
    }
}
