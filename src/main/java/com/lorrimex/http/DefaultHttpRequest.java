/*
 * Adds a request target to the base message. The target starts as "*" and can never be set to
 * null.
 */
package com.lorrimex.http;

public class DefaultHttpRequest extends BaseHttpMessage implements HttpRequest {
	private String resourceDescriptor = "*";

	public void setResourceDescriptor(String descriptor)
			throws IllegalArgumentException {
		if (descriptor == null) {
			throw new IllegalArgumentException(
					"http resource descriptor must not be null");

		}
		this.resourceDescriptor = descriptor;
	}

	public String getResourceDescriptor() {
		return this.resourceDescriptor;
	}
}
