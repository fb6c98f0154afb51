/*
 * Forwards its bytes to fk; zzou returns whatever j.zzcm produces here.
 */
package com.google.android.gms.common;

final class ix extends fk {
    ix(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] zzou() {
        return j.zzcm("");
    }
}
