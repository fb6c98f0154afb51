/*
 * Hands the constructor bytes to fk, and implements zzou as a call to j.zzcm with a constant
 * string argument.
 */
package com.google.android.gms.common;

final class kd extends fk {
  kd(byte[] bytes) {
    super(bytes);
  }
  
  @Override
  protected byte[] zzou() {
    return j.zzcm("");
  }
}
