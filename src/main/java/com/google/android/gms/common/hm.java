/*
 * Stores the given bytes through the parent constructor and returns helper-built bytes from the
 * overridden method.
 */
package com.google.android.gms.common;

final class hm extends fk {
    hm(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] zzou() {
        return j.zzcm("");
    }
}
