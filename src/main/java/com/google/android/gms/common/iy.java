package com.google.android.gms.common;

final class iy extends fk {

    iy(byte[] theHashCode) {
        super(theHashCode);
    }

    /** Returns an empty byte[] for this subclass type. */
    @Override
    protected byte[] zzou() {
        return j.zzcm("");
    }
}
