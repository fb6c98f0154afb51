/*
 * Passes the constructor bytes to fk, and overrides zzou to return the result of j.zzcm on a
 * constant string.
 */
package com.google.android.gms.common;

final class kc extends fk {
  kc(byte[] bytes) {
    super(bytes);
  }
  
  @Override
  protected byte[] zzou() {
    return j.zzcm("");
  }
}
