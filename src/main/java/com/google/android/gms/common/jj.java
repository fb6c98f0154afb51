/*
 * Passes its bytes to the fk constructor and overrides zzou with a j.zzcm call.
 */
package com.google.android.gms.common;

final class jj extends fk {
    jj(byte[] bytes) {
        super(bytes);
    }

    @Override  // com.google.android.gms.common.fk
    protected byte[] zzou() {
        return j.zzcm("");
    }
}
