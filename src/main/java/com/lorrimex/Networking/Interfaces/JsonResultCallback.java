package com.lorrimex.Networking.Interfaces;

/**
 * @Description Represents Interface for Json Result Callback
 */
public interface JsonResultCallback<Boolean, JSONObject> {
	/**
	 * The type parameters are named Boolean and JSONObject and hide those types, so these
	 * signatures spell out the full names.
	 */
	void success(java.lang.Boolean isSuccess, org.json.JSONObject json);
	void failure(RuntimeException error);
}
