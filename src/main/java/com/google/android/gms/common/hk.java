/*
 * Passes its byte array to the parent and supplies its own bytes through a static helper call.
 */
package com.google.android.gms.common;

final class hk extends fk {
    hk(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] zzou() {
        return j.zzcm("");
    }
}
