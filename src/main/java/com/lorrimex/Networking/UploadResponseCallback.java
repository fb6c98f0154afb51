package com.lorrimex.Networking;

import android.content.Context;

import com.lorrimex.dataaccess.MessageHelper;
import com.lorrimex.dataaccess.MessageStatus;
import com.lorrimex.ui.activity.BoloApplication;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Finishes a media send of MessageSendTask2. On success the message goes out over the socket; on
 * failure it is stored as failed.
 */
class UploadResponseCallback implements Callback<Map> {

    final MessageSendTask2 sendTask;

    UploadResponseCallback(MessageSendTask2 sendTask) {
        this.sendTask = sendTask;
    }

    @Override
    public void success(Map map, Response response) {
        Context context = BoloApplication.appContext;
        // Setting originalUrl marks the media as uploaded, so a resend skips the upload.
        sendTask.message.setOriginalUrl(sendTask.message.getUrl());
        MessageHelper.insertOrUpdate(context, sendTask.message);
        SocketManager.getInstance().sendMessage(sendTask.thread, sendTask.message, context);
        if (sendTask.listener != null) {
            BoloApplication.mainHandler.post(new TaskSuccessRunnable(sendTask));
        }
    }

    @Override
    public void failure(RetrofitError error) {
        error.printStackTrace();
        sendTask.message.setStatus(MessageStatus.ADMessageStatusFailed.getValue());
        MessageHelper.insertOrUpdate(BoloApplication.appContext, sendTask.message);
        if (sendTask.listener != null) {
            BoloApplication.mainHandler.post(new TaskFailureRunnable(sendTask));
        }
    }
}
