/*
 * Subclass of fk with no fields of its own; its zzou override delegates to j.zzcm.
 */
package com.google.android.gms.common;

final class ByteStringPlaceholder extends fk {
    ByteStringPlaceholder(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] zzou() {
        return j.zzcm("");
    }
}
