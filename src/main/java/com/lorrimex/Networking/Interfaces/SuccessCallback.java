/*
 * A one-method callback that hands a single result value to the caller.
 */
package com.lorrimex.Networking.Interfaces;

/**
 * Object here is a type parameter, not java.lang.Object.
 */
public interface SuccessCallback<Object> {
    public void success(Object object);
}
