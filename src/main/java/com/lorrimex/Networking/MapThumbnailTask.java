/*
 * Fetches a static map image centred on a location message and saves it as a PNG named by message
 * id in the Attachments folder. It then reloads the stored message, points both its url and its
 * thumbnail URL at that file, caches the bitmap in memory and posts MapThumbnailNotifyTask to
 * mainHandler. An IOException is printed and ends the task. The stream and connection are released
 * in the finally block on every path.
 */
package com.lorrimex.Networking;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorrimex.R;
import com.lorrimex.dataaccess.MessageHelper;
import com.lorrimex.db.Message;
import com.lorrimex.ui.activity.BoloApplication;
import com.lorrimex.utility.AppUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class MapThumbnailTask implements Runnable {
    final ChatApiManager networkClient;
    final Message message;
    final Context context;

    MapThumbnailTask(ChatApiManager chatApiManager, Message message, Context context) {
        this.networkClient = chatApiManager;
        this.message = message;
        this.context = context;
    }

    @Override
    public void run() {
        Double latitude = message.getLatitude();
        Double longitude = message.getLongitude();

        // Width is the screen width minus the eighty dimension, height is the twohundred
        // dimension. For example, a 1080 px screen with eighty resolving to 240 px gives a width
        // of 840 px.
        int mapWidth = (int)(AppUtils.getScreenWidthPixel() - context.getResources().getDimension(R.dimen.eighty));
        int mapHeight = (int)context.getResources().getDimension(R.dimen.twohundred);
        // Static map image centred on the location with a red marker
        String url = ServerSettings.address("http://maps.google.com/maps/api/staticmap?center=") + latitude + "," + longitude + "&zoom=10&size="
                + mapWidth + "x" + mapHeight + "&sensor=false&markers=color:red%7C" + latitude + "," + longitude;

        File directory = new File(AppUtils.getInstance().storagePath + "/Attachments/");
        if (!directory.exists()) directory.mkdir();

        String dirName = AppUtils.getInstance().storagePath + "/Attachments/";
        // Example: message id 42 gives storagePath + "/Attachments/42.png", the same name
        // copyBitmap writes below.
        String thumbnailURL = dirName + message.getMessageId().toString() + "." + "png";


        Long messageId = message.getMessageId();
        HttpURLConnection connection = null;
        InputStream theInputStream = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.connect();

            theInputStream = connection.getInputStream();
            Bitmap thisBitmap = null;
            Boolean saved = false;
            if (theInputStream != null)    // Did image data download OK?
            {
                // decodeStream returns null for data it cannot decode as an image, which leaves
                // saved false.
                thisBitmap = BitmapFactory.decodeStream(theInputStream);
                if (thisBitmap != null) {
                    saved = AppUtils.copyBitmap(thisBitmap, dirName, message.getMessageId().toString() + "." + "png");
                }
            }
            // When saved is false only a failure line is printed; the stored message and listeners
            // are not touched.
            if (saved) {
                System.out.println("Download complete: " + messageId);

                // A null or non-positive id skips the update and the notification entirely.
                if (messageId != null && messageId > 0) {
                    Message attchmentMessage = MessageHelper.getMessageForId(BoloApplication.appContext, messageId);
                    if (attchmentMessage != null) {
                        attchmentMessage.setUrl(thumbnailURL);
                        attchmentMessage.setThumbnailURL(thumbnailURL);
                        System.out.println("Download db updated");
                        MessageHelper.insertOrUpdate(BoloApplication.appContext, attchmentMessage);
                        // The bitmap is cached under the message id string after the row is saved,
                        // so both hold the new image.
                        BoloApplication.getImageLoader().saveAttachmentImageInMemoryCache(thisBitmap, attchmentMessage.getMessageId().toString());
                        // The notification is posted only when the stored row existed and was
                        // updated.
                        BoloApplication.mainHandler.post(new MapThumbnailNotifyTask(this));
                    }
                }
            } else {
                System.out.println("Download failed: " + message.getMessageId());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Close errors are swallowed so that disconnect still runs.
            try { if (theInputStream != null) theInputStream.close(); } catch (IOException ignored) { }
            if (connection != null) connection.disconnect();
        }
    }

}
