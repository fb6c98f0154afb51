/*
 * Feeds fk's weak byte cache from j.zzcm applied to an empty string, recomputed each time the
 * cached copy has been collected.
 */
package com.google.android.gms.common;

final class fd extends fk {
  fd(byte[] bytes)
  {
    super(bytes);
  }
  
  @Override
  protected byte[] zzou()
  {
    return j.zzcm("");
  }
}
