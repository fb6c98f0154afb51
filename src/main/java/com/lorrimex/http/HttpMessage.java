/*
 * Read access to an HTTP message: its field names, field values and body.
 */
package com.lorrimex.http;

import java.util.Iterator;

public interface HttpMessage {
	Iterator<String> iterateHttpFields();

	String getFieldValue(String key);

	byte[] getContent();

	boolean hasFieldValue(String key);
}
