package com.lorrimex.Networking.Interfaces;

import java.util.Map;
import java.util.Set;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * Retrofit endpoints for contacts. Each number in the set goes as a repeated contacts[] form
 * field. Search puts the query into the URL path, which Retrofit encodes.
 */
public interface ContactsClient {

	/**
	 * @urlParamsMap contacts -> Phone Numbers Array
     *
	 */
	@FormUrlEncoded @POST("/contacts/sync")
	void sync(@Field("contacts[]") Set<String> phoneNumbers, Callback<Map> callback);

    /**
     *
     * @urlParamsMap contacts -> Phone Numbers Array
     * fromName -> Sender Name
     *
     */
    @FormUrlEncoded @POST("/contacts/invite3")
    void invite(@Field("contacts[]") Set<String> phoneNumbers, @Field("fromName") String senderName, Callback<Map> callback);

	/**
	 * @urlParamsMap query -> Query text
	 */
	@GET("/contacts/search/{query}")
	void search(@Path("query") String query, Callback<Map> callback);
	
}
