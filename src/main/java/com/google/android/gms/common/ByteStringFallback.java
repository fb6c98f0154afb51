/*
 * Passes its bytes to the fk constructor and answers zzou by calling j.zzcm.
 */
package com.google.android.gms.common;

final class ByteStringFallback extends fk {
    ByteStringFallback(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] zzou() {
        return j.zzcm("");
    }
}
