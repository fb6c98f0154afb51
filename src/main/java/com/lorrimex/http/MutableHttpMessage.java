/*
 * Adds setters for the body and for header fields to HttpMessage.
 */
package com.lorrimex.http;

public interface MutableHttpMessage extends HttpMessage {
	void setContent(byte[] content);

	void put(String key, String value);
}
