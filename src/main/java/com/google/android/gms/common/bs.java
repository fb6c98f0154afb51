/*
 * Stores bytes through the superclass constructor, and zzou returns the result of a static helper
 * call.
 */
package com.google.android.gms.common;

final class bs extends fk {
    bs(byte[] bytes) {
        super(bytes);
    }


    @Override
    protected byte[] zzou() {
        return j.zzcm("");
    }

}
