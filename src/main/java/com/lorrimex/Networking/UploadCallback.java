/*
 * Completes a MessageSendTask media upload. Success records the local url as the original URL,
 * saves the message, sends it over SocketManager and posts UploadSuccessTask. Failure marks the
 * message failed, saves it and posts UploadFailureTask with the error. Result tasks are posted
 * only when the send task has a callback.
 */
package com.lorrimex.Networking;

import android.content.Context;

import com.lorrimex.dataaccess.MessageHelper;
import com.lorrimex.dataaccess.MessageStatus;
import com.lorrimex.ui.activity.BoloApplication;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class UploadCallback implements Callback<Map> {
    final MessageSendTask sendTask;

    UploadCallback(MessageSendTask sendTask) {
        this.sendTask = sendTask;
    }

    @Override
    public void success(Map map, Response response) {
        Context context = BoloApplication.appContext;
        System.out.println("upload success");

        // Once the original URL is non-null, MessageSendTask sends this message straight over the
        // socket next time instead of uploading it again.
        sendTask.message.setOriginalUrl(sendTask.message.getUrl());
        MessageHelper.insertOrUpdate(BoloApplication.appContext, sendTask.message);
        SocketManager.getInstance().sendMessage(sendTask.thread, sendTask.message,
                context);
        if (sendTask.callback != null) {
            BoloApplication.mainHandler.post(new UploadSuccessTask(this));
        }
    }

    @Override
    public void failure(RetrofitError error) {
        System.out.println("upload fail");
        error.printStackTrace();

        // The failed status is stored before the callback sees the error.
        sendTask.message.setStatus(MessageStatus.ADMessageStatusFailed.getValue());
        MessageHelper.insertOrUpdate(BoloApplication.appContext, sendTask.message);
        if (sendTask.callback != null) {
            BoloApplication.mainHandler.post(new UploadFailureTask(this, error));
        }
    }
}
