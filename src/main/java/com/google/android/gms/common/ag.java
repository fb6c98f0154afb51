/*
 * Passes the given bytes straight to the superclass constructor; zzou answers with whatever j.zzcm
 * yields for one fixed string literal.
 */
package com.google.android.gms.common;

final class ag extends fk {

    ag(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] zzou() {
        return j.zzcm("");
    }
}
