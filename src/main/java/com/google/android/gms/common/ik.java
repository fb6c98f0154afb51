/*
 * Subclass of fk that passes its byte array to the superclass and overrides zzou with bytes from
 * j.zzcm.
 */
package com.google.android.gms.common;

final class ik extends fk {

  ik(byte[] bytes) {
    super(bytes);
  }

  @Override
  protected byte[] zzou() {
    return j.zzcm("");
  }

}
