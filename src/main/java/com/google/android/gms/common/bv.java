/*
 * Hands a byte array to the superclass, and zzou returns bytes built by a static helper call.
 */
package com.google.android.gms.common;

final class bv extends fk {
    bv(byte[] value) {
        super(value);
    }

    @Override
    protected byte[] zzou() {
        return j.zzcm("");
    }
}
