/*
 * Extends fk, passing its constructor bytes up; zzou returns j.zzcm's result.
 */
package com.google.android.gms.common;

final class fn extends fk {
    fn(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected byte[] zzou() {
        return j.zzcm("");
    }
}
