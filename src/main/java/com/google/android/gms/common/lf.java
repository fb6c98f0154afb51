/*
 * Passes its bytes up to fk; zzou returns whatever j.zzcm produces.
 */
package com.google.android.gms.common;

final class lf extends fk {
    lf(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] zzou() {
        return j.zzcm("");
    }
}
