/*
 * Passes its byte array to the fk constructor and overrides zzou to return the bytes j.zzcm gives
 * for its string argument.
 */
package com.google.android.gms.common;

final class lr extends fk {
    lr(byte[] value) {
        super(value);
    }

    @Override
    protected byte[] zzou() {
        return j.zzcm("");
    }
}
