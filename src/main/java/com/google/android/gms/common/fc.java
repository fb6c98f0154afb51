/*
 * Supplies the bytes that fk caches, produced by j.zzcm on an empty string whenever fk's weak copy
 * is gone.
 */
package com.google.android.gms.common;

final class fc extends fk {
  fc(byte[] bytes)
  {
    super(bytes);
  }
  
  @Override
  protected byte[] zzou()
  {
    return j.zzcm("");
  }
}
