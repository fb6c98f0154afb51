/*
 * Forwards its byte array to the superclass and overrides zzou so each call returns j.zzcm of the
 * same fixed literal.
 */
package com.google.android.gms.common;

final class al extends fk {

    al(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] zzou() {
        return j.zzcm("");
    }
}
