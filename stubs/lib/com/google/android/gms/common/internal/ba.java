// Stand-in for the Play services class com.google.android.gms.common.internal.ba (argument checks),
// called by the certificate-hash classes in com.google.android.gms.common.
package com.google.android.gms.common.internal;

public final class ba {
    private ba() {
    }

    /** Throws IllegalArgumentException with the given message when the expression is false. */
    public static void zzb(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }
}
