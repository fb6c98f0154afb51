/*
 * Hands its bytes to fk and overrides zzou with j.zzcm's result.
 */
package com.google.android.gms.common;

final class l extends fk {
    l(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] zzou() {
        return j.zzcm("");
    }
}
