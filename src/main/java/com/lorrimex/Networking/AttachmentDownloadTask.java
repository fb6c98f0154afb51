/*
 * Downloads a message's attachment from Amazon S3 into the Attachments folder under the app
 * storage path, naming the file by message id plus the URL's extension. It then reloads the stored
 * message, points its url at the local file, and builds a thumbnail for types 7, 1 and 5. Finally
 * it saves the row and posts AttachmentDownloadNotifyTask to BoloApplication.mainHandler. Every
 * exception is caught and printed, so a failed download leaves the stored message as it was and
 * sends no notification.
 */
package com.lorrimex.Networking;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.amazonaws.services.s3.model.GetObjectRequest;
import com.lorrimex.dataaccess.MessageHelper;
import com.lorrimex.db.Message;
import com.lorrimex.helper.FileUtils;
import com.lorrimex.ui.activity.BoloApplication;
import com.lorrimex.utility.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

class AttachmentDownloadTask implements Runnable {
    final ChatApiManager networkClient;
    final Message message;
    final Context context;

    AttachmentDownloadTask(ChatApiManager chatApiManager, Message message, Context context) {
        this.networkClient = chatApiManager;
        this.message = message;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            // Download the file from S3.
            Uri uri = Uri.parse(message.getOriginalUrl());
            // The extension is taken from the last dot, dot included: ".../b.mp4" gives ".mp4".
            // With no dot after the last slash, the extension is empty.
            String path = FileUtils.extension(message.getOriginalUrl());
            // mkdir creates only the last level, so storagePath itself must already exist for the
            // folder to appear.
            File directory = new File(AppUtils.getInstance().storagePath + "/Attachments/");
            if (!directory.exists()) directory.mkdir();
            // Example: message id 42 and a URL ending in "clip.mp4" give storagePath +
            // "/Attachments/42.mp4".
            String filePath = AppUtils.getInstance().storagePath + "/Attachments/" + message.getMessageId().toString() + path;

            if (filePath != null) {
                File localFile = new File(filePath);
                // The object key is only the URL's last path segment. A null result from getObject
                // skips the database update and the notification.
                if (networkClient.s3Client.getObject(new GetObjectRequest("example-bucket", uri.getLastPathSegment()), localFile) != null) {
                    System.out.println("Download complete: ");

                    Long messageId = message.getMessageId();
                    // A null or non-positive id skips the database update, but the notification
                    // below is still posted.
                    if (messageId != null && messageId > 0) {
                        // The row is read again by id, so the new url and thumbnail are written
                        // onto the stored copy rather than onto the task's own message object.
                        Message attchmentMessage = MessageHelper.getMessageForId(BoloApplication.appContext, messageId);
                        // A message that is no longer stored ends the task with no update and no
                        // notification.
                        if (attchmentMessage == null) return;
                        attchmentMessage.setUrl(filePath);
                        // For type 7 a MINI_KIND video frame is cached in memory under the message
                        // id, written as a PNG next to the download (for example "42.png"), and
                        // its path is stored as the thumbnail URL.
                        if (attchmentMessage.getType().intValue() == 7) {
                            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MINI_KIND);
                            if (bitmap != null) {
                                BoloApplication.getImageLoader().saveAttachmentImageInMemoryCache(bitmap, attchmentMessage.getMessageId().toString());
                                String fileThumbnailName = AppUtils.getInstance().storagePath + "/Attachments/" + attchmentMessage.getMessageId().toString() + ".png";
                                byte[] bitmapData = null;
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                // PNG is lossless, so the quality value of 100 has no effect on
                                // the output.
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                bitmapData = stream.toByteArray();
                                ChatApiManager.saveBytesToFile(bitmapData, fileThumbnailName);
                                attchmentMessage.setThumbnailURL(fileThumbnailName);
                            } else {
                                System.out.println("Could not create thumbnail");
                            }
                        } else if (attchmentMessage.getType().intValue() == 1 || attchmentMessage.getType().intValue() == 5) {
                            networkClient.createThumbail(attchmentMessage, context);
                        }
                        System.out.println("Download db updated");
                        // The row is saved after the thumbnail step, so it carries the local url
                        // and any thumbnail path together.
                        MessageHelper.insertOrUpdate(BoloApplication.appContext, attchmentMessage);
                    }
                    System.out.println("Download notify: ");
                    // The notification is posted after the database write, so listeners that
                    // reload the message see the updated row.
                    BoloApplication.mainHandler.post(new AttachmentDownloadNotifyTask(this));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
