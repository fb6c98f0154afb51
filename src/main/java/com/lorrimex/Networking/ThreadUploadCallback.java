/*
 * Finishes a ThreadMessageSendTask media upload. On success it copies the local url into the
 * original URL, saves the message and sends it over SocketManager. On failure it marks the message
 * failed and saves it. In both cases the optional callback is reached through
 * ThreadUploadSuccessTask or ThreadUploadFailureTask posted to mainHandler.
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

class ThreadUploadCallback implements Callback<Map> {
    final ThreadMessageSendTask task;

    ThreadUploadCallback(ThreadMessageSendTask task) {
        this.task = task;
    }

    @Override
    public void success(Map map, Response response) {
        Context context = BoloApplication.appContext;
        System.out.println("upload success");

        // With the original URL set, a later send of this message skips the upload, because the
        // send tasks upload only when it is null.
        task.message.setOriginalUrl(task.message.getUrl());
        MessageHelper.insertOrUpdate(BoloApplication.appContext, task.message);
        SocketManager.getInstance().sendMessage(task.thread, task.message,
                context);
        if (task.callback != null) {
            BoloApplication.mainHandler.post(new ThreadUploadSuccessTask(this));
        }
    }

    @Override
    public void failure(RetrofitError error) {
        System.out.println("upload fail");
        error.printStackTrace();

        // The failed status is stored before the callback sees the error.
        task.message.setStatus(MessageStatus.ADMessageStatusFailed.getValue());
        MessageHelper.insertOrUpdate(BoloApplication.appContext, task.message);

        if (task.callback != null) {
            BoloApplication.mainHandler.post(new ThreadUploadFailureTask(this, error));
        }
    }
}
