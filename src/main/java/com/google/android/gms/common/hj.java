/*
 * Subclass that hands its byte array to the parent and overrides one method to return bytes from a
 * static helper.
 */
package com.google.android.gms.common;

final class hj extends fk {
    hj(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] zzou() {
        return j.zzcm("");
    }
}
