/*
 * Hands its byte array to fk; zzou returns whatever j.zzcm yields.
 */
package com.google.android.gms.common;

final class ByteStringLiteral extends fk {
    ByteStringLiteral(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] zzou() {
        return j.zzcm("");
    }
}
