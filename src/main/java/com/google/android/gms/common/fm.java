/*
 * Provides fk's lazily cached bytes by calling j.zzcm with an empty string when no live copy
 * remains.
 */
package com.google.android.gms.common;

final class fm extends fk {
  fm(byte[] bytes)
  {
    super(bytes);
  }
  
  @Override
  protected byte[] zzou()
  {
    return j.zzcm("");
  }
}
