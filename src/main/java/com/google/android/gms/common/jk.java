/*
 * Hands its bytes to fk's constructor, and its zzou override returns j.zzcm's result.
 */
package com.google.android.gms.common;

final class jk extends fk {
    jk(byte[] bytes) {
        super(bytes);
    }

    @Override  // com.google.android.gms.common.fk
    protected byte[] zzou() {
        return j.zzcm("");
    }
}
