/*
 * Passes the constructor bytes to fk, and answers zzou with the bytes that j.zzcm returns for a
 * constant string.
 */
package com.google.android.gms.common;

final class ju extends fk {
  ju(byte[] bytes) {
    super(bytes);
  }
  
  @Override
  protected byte[] zzou() {
    return j.zzcm("");
  }
}
