/*
 * Subclass of fk: hands the given bytes to fk; zzou returns j.zzcm's result.
 */
package com.google.android.gms.common;

final class ec extends fk {
    ec(byte[] hash) {
        super(hash);
    }

    @Override
    protected byte[] zzou() {
        return j.zzcm("");
    }
}
