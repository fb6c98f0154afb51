/*
 * Loads the shown user's full-size profile picture on a worker thread and hands the decoded bitmap
 * to the UI thread; tempProfilePath is both the download target and the fallback copy.
 */
package com.lorrimex.ui.activity;

import android.graphics.Bitmap;

import com.lorrimex.Networking.ChatApiManager;
import com.lorrimex.Networking.ServerSettings;
import com.lorrimex.helper.UserSession;
import com.lorrimex.utility.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs off the main thread: fetches the user's full-size picture from the server into
 * tempProfilePath, then shows it. When the fetch fails, a picture already stored there is shown.
 */
class ProfileImageLoader implements Runnable {
    final FullProfileUserActivity activity;

    ProfileImageLoader(FullProfileUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Profile pictures are stored on the server as "<userId>.png".
            URL url = new URL(ServerSettings.address("https://messenger.example/api/file/download/files/")
                    + activity.userId + ".png");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("Authorization", UserSession.getInstance().getToken());
            connection.setRequestProperty("userId", String.valueOf(UserSession.getInstance().getUserId()));
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                // Reading stops at -1, the end of the stream; a blocking read into a non-empty
                // buffer does not return 0.
                while ((n = in.read(buffer)) > 0)
                    out.write(buffer, 0, n);
                // An empty body is not written, so it never replaces a picture saved earlier.
                if (out.size() > 0)
                    ChatApiManager.saveBytesToFile(out.toByteArray(), activity.tempProfilePath);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Any failure, including an error status that makes getInputStream throw, is only
            // logged; control falls through to show whatever file already exists.
            e.printStackTrace();
        }
        if (!new File(activity.tempProfilePath).exists())
            return;
        // A file that exists but cannot be decoded yields null and is skipped without a message.
        final Bitmap bitmap = AppUtils.decodeFile(activity.tempProfilePath);
        if (bitmap == null)
            return;
        // Views may only be touched on the main thread, so the bitmap is posted there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.profileImage.setImageBitmap(bitmap);
            }
        });
    }
}
