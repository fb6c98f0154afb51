/*
 * Subclass of fk that passes its bytes to fk; zzou returns j.zzcm("") rather than those bytes.
 */
package com.google.android.gms.common;

final class EmptyPayloadSecond extends fk {
    EmptyPayloadSecond(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] zzou() {
        return j.zzcm("");
    }
}
