/*
 * Extends fk: constructor forwards its byte array, and zzou returns j.zzcm's bytes.
 */
package com.google.android.gms.common;

final class et extends fk {
    et(byte[] hash) {
        super(hash);
    }

    @Override
    protected byte[] zzou() {
        return j.zzcm("");
    }
}
