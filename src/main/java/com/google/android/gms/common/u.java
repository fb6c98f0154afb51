/*
 * Subclass of fk that keeps no fields of its own and overrides only zzou.
 */
package com.google.android.gms.common;

final class u extends fk {

  u(byte[] bytes) {
    // The byte array goes directly to the fk constructor.
    super(bytes);
  }

  @Override
  protected byte[] zzou() {
    return j.zzcm("");
  }


}
