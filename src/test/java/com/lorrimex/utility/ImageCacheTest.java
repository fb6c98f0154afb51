/*
 * Checks ImageLoader's memory cache keys: an attachment cached under "5" must not be shown as user
 * 5's avatar, and a thread picture loaded from its thumbnail file must be gone once the file is
 * deleted and both of the thread's ids are cleared from the cache.
 */
package com.lorrimex.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lorrimex.db.ADThread;
import com.lorrimex.db.Message;
import com.lorrimex.ui.activity.BoloApplication;
import com.lorrimex.utility.imagecache.ImageLoader;
import com.lorrimex.utility.imagecache.ImageSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The app's image cache: avatars, thread pictures and message images kept apart and dropped on change. */
@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

    /**
     * Returns the bitmap an ImageView shows, or null when its drawable is absent or not a
     * BitmapDrawable.
     */
    private static Bitmap shown(ImageView view) {
        Drawable drawable = view.getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    @Test
    public void messageImagesDoNotShadowAvatarsAndAChangedThreadPictureIsDropped() {
        ImageLoader loader = BoloApplication.getImageLoader();
        ImageView view = new ImageView(BoloApplication.getInstance());

        Bitmap attachment = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // Message id 5 and user id 5 share the key text "5", which the avatar display must keep
        // apart.
        loader.saveAttachmentImageInMemoryCache(attachment, "5");
        Message message = new Message();
        message.setMessageId(5L);
        message.setType(1);
        loader.displayImageForMessage(message, view, 200, 200, BoloApplication.getInstance(), 0);
        assertSame(attachment, shown(view));
        loader.displayImageForUser(5L, view, ImageSize.ImageSizeRegular);
        assertNotSame(attachment, shown(view));

        String profiles = AppUtils.getInstance().storagePath + "/Profiles/";
        // The thumbnail is named after thread id 7 and is 20 pixels wide, so a width of 20 shows
        // the picture came from this file.
        assertTrue(AppUtils.copyBitmap(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888), profiles, "thread_thumbnail_7.png"));
        ADThread thread = new ADThread();
        thread.setTempId(1234L);
        thread.setThreadID(7L);
        loader.displayImageForThread(thread, view, ImageSize.ImageSizeLarge);
        Bitmap picture = shown(view);
        assertEquals(20, picture.getWidth());

        // What IncomingMessageTask does when the thread's image changed: file deleted, ids cleared.
        new File(profiles + "thread_thumbnail_7.png").delete();
        // Both keys the thread has, temp id 1234 and thread id 7, are cleared before it is shown
        // again.
        loader.clearImageFromMemoryCache("1234");
        loader.clearImageFromMemoryCache("7");
        loader.displayImageForThread(thread, view, ImageSize.ImageSizeLarge);
        assertNotEquals(20, shown(view).getWidth());
    }
}
