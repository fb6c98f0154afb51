package com.google.android.gms.common;

final class jb extends fk {

    jb(byte[] theHashCode) {
        super(theHashCode);
    }

    /** Returns an empty byte[] for this subclass type. */
    @Override
    protected byte[] zzou() {
        return j.zzcm("");
    }
}
