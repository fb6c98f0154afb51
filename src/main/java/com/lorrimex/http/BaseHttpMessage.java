/*
 * Stores HTTP header fields and a body for the request and response classes. Field names are
 * compared ignoring case, so put("Content-Type", v) and getFieldValue("content-type") reach the
 * same entry. Iteration runs in case-insensitive alphabetical order.
 */
package com.lorrimex.http;

import java.util.Collections;
import java.util.Iterator;
import java.util.TreeMap;

public class BaseHttpMessage implements MutableHttpMessage {
	private TreeMap<String, String> fields = new TreeMap<>(
			String.CASE_INSENSITIVE_ORDER);

	private byte[] content;

	/**
	 * The iterator is read-only, so calling remove on it throws UnsupportedOperationException.
	 */
	public Iterator<String> iterateHttpFields() {
		return Collections.unmodifiableSet(this.fields.keySet()).iterator();
	}

	/**
	 * Returns an empty string for a missing field, so use hasFieldValue to tell a missing field
	 * from an empty one.
	 */
	public String getFieldValue(String key) {
		String res = this.fields.get(key);
		if (res == null) {
			res = "";
		}
		return res;
	}

	public byte[] getContent() {
		return this.content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	public void put(String key, String value) {
		this.fields.put(key, value);
	}

	public boolean hasFieldValue(String key) {
		return this.fields.containsKey(key);
	}
}
