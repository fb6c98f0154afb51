package com.lorrimex.utility;

/**
 * Told when the app as a whole moves between foreground and background.
 */
public interface ForegroundListener {

    void onBecameForeground();

    void onBecameBackground();
}
