/*
 * A mutable message that also carries a settable resource descriptor.
 */
package com.lorrimex.http;

public interface HttpRequest extends HttpResource, MutableHttpMessage {
	void setResourceDescriptor(String descriptor);
}
