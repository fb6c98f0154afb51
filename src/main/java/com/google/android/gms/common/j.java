package com.google.android.gms.common;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * Base for certificate hash values.
 *
 */
abstract class j {
    private int a;

    /** Checks the data length and caches the data's hashcode. */
    protected j(byte[] data) {
        com.google.android.gms.common.internal.ba.zzb(data.length == 25, "cert hash data has incorrect length");
        this.a = Arrays.hashCode(data);
    }

    /** Returns the byte[] value represented by the implementing subclass object. */
    abstract byte[] a();

    /** Two instances are equal if they contain equal byte arrays. */
    @Override
    public boolean equals(Object that) {
        if (that == null || !(that instanceof j)) {
            return false;
        }
        return Arrays.equals(a(), ((j) that).a());
    }

    /** Returns the cached data's hashcode. */
    @Override
    public int hashCode() {
        return a;
    }

    /**
     * Converts the given String into a byte[] using the ISO-8859-1 encoding.
     *
     * @throws AssertionError if the given String cannot be converted into a byte[] using the ISO-8859-1 encoding.
     */
    protected static byte[] zzcm(String input) {
        try {
            return input.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
