/*
 * Subclass of fk whose constructor forwards its bytes to fk and whose zzou delegates to j.zzcm.
 */
package com.google.android.gms.common;

final class z extends fk {

  z(byte[] bytes) {
    super(bytes);
  }

  @Override
  protected byte[] zzou() {
    // The argument never varies, so the result depends only on j.zzcm.
    return j.zzcm("");
  }


}
