/*
 * Gives fk the constructor's bytes and overrides zzou with j.zzcm's output.
 */
package com.google.android.gms.common;

final class eo extends fk {
    eo(byte[] hash) {
        super(hash);
    }

    @Override
    protected byte[] zzou() {
        return j.zzcm("");
    }
}
