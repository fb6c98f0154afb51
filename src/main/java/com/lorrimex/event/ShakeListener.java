/*
 * Callback that ShakeDetector invokes once it has counted a qualifying shake.
 */
package com.lorrimex.event;

public interface ShakeListener
{
    public void onShake();
}
