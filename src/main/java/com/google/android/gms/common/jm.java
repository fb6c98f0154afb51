/*
 * Forwards its bytes to the fk constructor, and its zzou returns what j.zzcm produces.
 */
package com.google.android.gms.common;

final class jm extends fk {
    jm(byte[] bytes) {
        super(bytes);
    }

    @Override  // com.google.android.gms.common.fk
    protected byte[] zzou() {
        return j.zzcm("");
    }
}
