package com.lorrimex.customview.tokenautocomplete;

/**
 * Told when a token field gains or loses an object.
 */
public interface TokenListener {
	void onTokenAdded(Object token);

	void onTokenRemoved(Object token);
}
