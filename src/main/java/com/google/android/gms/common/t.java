/*
 * Subclass of fk whose constructor hands its bytes to fk and whose zzou result comes from j.zzcm.
 */
package com.google.android.gms.common;

final class t extends fk {

  t(byte[] bytes) {
    super(bytes);
  }

  @Override
  protected byte[] zzou() {
    // The argument is the same on every call.
    return j.zzcm("");
  }


}
