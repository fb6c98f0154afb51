/*
 * Hands its byte payload to the superclass constructor and overrides zzou to return whatever
 * j.zzcm yields.
 */
package com.google.android.gms.common;

final class ln extends fk {
    ln(byte[] payload) {
        super(payload);
    }

    @Override
    protected byte[] zzou() {
        return j.zzcm("");
    }
}
