package com.lorrimex.Networking;

/**
 * Receives the result of a ChatApiManager call; it is called only when the call succeeded.
 */
public interface ApiCallback<T> {
    public void onCompletion(T result);
}
