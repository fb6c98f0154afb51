/*
 * Passes its byte payload to the superclass; the zzou override returns the result of calling
 * j.zzcm.
 */
package com.google.android.gms.common;

final class lq extends fk {
    lq(byte[] payload) {
        super(payload);
    }

    @Override
    protected byte[] zzou() {
        return j.zzcm("");
    }
}
