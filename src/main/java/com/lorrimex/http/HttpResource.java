/*
 * An HTTP message that also exposes the resource it addresses.
 */
package com.lorrimex.http;

public interface HttpResource extends HttpMessage {
	String getResourceDescriptor();
}
