package com.google.android.gms.common;

final class ja extends fk {

    ja(byte[] theHashCode) {
        super(theHashCode);
    }

    /** Returns an empty byte[] for this subclass type. */
    @Override
    protected byte[] zzou() {
        return j.zzcm("");
    }
}
