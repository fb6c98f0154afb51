/*
 * Receives transfer progress as a float percentage.
 */
package com.lorrimex.Networking.Interfaces;

public interface TransferListener {
    public void transferred(float percentageTransferred);
}
