/*
 * Declares the Retrofit endpoints for per-thread conversation actions, fetching messages, and
 * uploading thread images or typed files. Each method returns void and delivers the parsed JSON
 * map to its Callback asynchronously.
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
import retrofit.mime.TypedFile;

public interface ConversationsClient {

    /**
     * Sends threadId as a form field. The reply arrives as a raw Map in the callback.
     */
    @FormUrlEncoded @POST("/conversations/mute")
    void mute(@Field("threadId") String threadId, Callback<Map> callback);

    @FormUrlEncoded @POST("/conversations/unMute")
    void unMute(@Field("threadId") String threadId, Callback<Map> callback);

    /**
     * Posts to the removeAll path, so the Java method name and the server path differ.
     */
    @FormUrlEncoded @POST("/conversations/removeAll")
    void resetQueue(@Field("threadId") String threadId, Callback<Map> callback);

    /**
     * Sends no query or body fields.
     */
    @GET("/conversations/getMessages")
    void getMessages(Callback<Map> callback);

    /**
     * @param fileName fileName
     * @param file File
     */
    @Multipart
    @POST("/file/thread/upload")
    void uploadThreadImage(@Part("fileName") String fileName, @Part("file") TypedFile file, Callback<Map> callback);

    /**
     * @param fileName fileName
     * @param type File type
     * @param file File
     */
    @Multipart
    @POST("/file/upload/v2")
    void uploadFile(@Part("fileName") String fileName, @Part("type") Integer type, @Part("file") TypedFile file, Callback<Map> callback);
}
