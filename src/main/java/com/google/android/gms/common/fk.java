/*
 * Hands subclasses a cached byte source: a() returns what zzou() produced, calls it again once the
 * garbage collector drops every strong copy, and the constructor bytes pass straight to j.
 */
package com.google.android.gms.common;

import java.lang.ref.WeakReference;

abstract class fk
  extends j
{
  /**
   * One shared empty reference lets each new instance's first get() return null and so trigger the
   * first zzou() call.
   */
  private static final WeakReference<byte[]> b = new WeakReference<>(null);
  private WeakReference<byte[]> a = b;
  
  fk(byte[] bytes)
  {
    super(bytes);
  }
  
  protected abstract byte[] zzou();
  
  // Computes the bytes lazily and keeps them only weakly reachable.
  @Override
  byte[] a()
  {
    // Locking stops two threads that both see a cleared reference from each calling zzou().
    synchronized (this)
    {
    	byte[] retvalencodedBytes = this.a.get();
    	if (retvalencodedBytes == null) {
    		retvalencodedBytes = zzou();
    		this.a = new WeakReference<>(retvalencodedBytes);
    	}
    	return retvalencodedBytes;
    }
  }
}
