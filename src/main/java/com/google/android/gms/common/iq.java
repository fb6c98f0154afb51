/*
 * Subclass of fk that passes its byte array to the superclass and overrides zzou with bytes from
 * j.zzcm.
 */
package com.google.android.gms.common;

final class iq extends fk {

  iq(byte[] bytes) {
    super(bytes);
  }

  @Override
  protected byte[] zzou() {
    return j.zzcm("");
  }

}
