/*
 * Declares the Retrofit endpoints for registration, verification by SMS or by call, profile
 * updates, the push token, location, blocking and profile image upload. Form-encoded methods send
 * their arguments as named form fields. Path methods splice the value into the URL. The multipart
 * upload sends the file name and the file as separate parts. Every reply is delivered as a raw Map
 * through the Callback.
 */
package com.lorrimex.Networking.Interfaces;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.mime.TypedFile;

/**
 * Each method pairs one server path with its annotation-driven encoding, and Retrofit builds the
 * implementation from these annotations at runtime.
 */
public interface UsersClient {

	/**
	 * @urlParamsMap phoneNo -> String
	 */
	@POST("/user/register")
	@FormUrlEncoded
	void register(@Field("phoneNo") String userId, Callback<Map> callback);
	
	/**
	 * @urlParamsMap phoneNo -> User Id
	 */
	@GET("/user/verify/{phoneNo}")
	void verifybySMS(@Path("phoneNo") String userId, Callback<Map> callback);
	
	/**
	 * @urlParamsMap phoneNo -> User Id
	 */
	@GET("/user/verifyByCall/{phoneNo}")
	void verifyByCall(@Path("phoneNo") String userId, Callback<Map> callback);
	
	
	/**
	 * Reports the version string and a device descriptor together in one form post.
	 */
	@POST("/user/setVersion")
	@FormUrlEncoded
	void setVersion(@Field("version") String version, @Field("device") String device, Callback<Map> callback);
	
	
	/**
	 * Sends the new number as phoneNo and the previous number as oldPhoneNo in one form post.
	 */
	@POST("/user/changePhonenumber")
	@FormUrlEncoded
	void changePhoneNumber(@Field("phoneNo") String phoneNo, @Field("oldPhoneNo") String oldPhoneNo, Callback<Map> callback);

    /**
     * @urlParamsMap setAndroidPushToken(token) -> String
     */
    @POST("/user/setAndroidPushToken")
    @FormUrlEncoded
    void setPushToken(@Field("token") String token, Callback<Map> callback);

    /**
     * @urlParamsMap setName(name)
     */
    @POST("/user/setName")
    @FormUrlEncoded
    void setName(@Field("name") String name, @Field("phoneNo") String phoneNo, Callback<Map> callback);

    /**
     * @param latitude latitude
     * @param longitude longitude
     */    @POST("/user/setLocation")
    @FormUrlEncoded
    void setLocation(@Field("latitude") String latitude, @Field("longitude") String longitude, Callback<Map> callback);

    /**
     * @param contactId Contact ID to Block
     */    @POST("/user/block")
    @FormUrlEncoded
    void block(@Field("contactId") Long contactId, Callback<Map> callback);

    /**
     * @param contactId Contact ID to Unblock
     */    @POST("/user/unBlock")
    @FormUrlEncoded
    void unBlock(@Field("contactId") Long contactId, Callback<Map> callback);

    /**
     * @param fileName fileName
     * @param file File
     */
    @Multipart
    @POST("/file/profile/upload")
    void uploadProfileImage(@Part("fileName") String fileName, @Part("file") TypedFile file, Callback<Map> callback);

}
