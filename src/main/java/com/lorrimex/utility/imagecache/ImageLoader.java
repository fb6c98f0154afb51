package com.lorrimex.utility.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.lorrimex.R;
import com.lorrimex.db.ADThread;
import com.lorrimex.db.Message;
import com.lorrimex.utility.AppUtils;

import java.io.File;

/**
 * Shows avatars of users and threads and the images of messages from the files the app keeps
 * (Profiles/ and Attachments/ under AppUtils.storagePath), holding decoded bitmaps in a memory
 * cache. Keys: user id for users, "thread_thumbnail_" + thread id for threads, "message_" +
 * message id for message images (user and message ids are both plain numbers).
 */
public class ImageLoader {

    private static final String THREAD_PREFIX = "thread_thumbnail_";
    private static final String MESSAGE_PREFIX = "message_";

    private final LruCache<String, Bitmap> memoryCache;

    public ImageLoader(Context context) {
        // An eighth of the heap, counted in kilobytes.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
    }

    private static String profilesPath() {
        return AppUtils.getInstance().storagePath + "/Profiles/";
    }

    private Bitmap fromCacheOrFile(String key, String path, int width, int height) {
        Bitmap bitmap = memoryCache.get(key);
        if (bitmap != null) {
            return bitmap;
        }
        if (path == null || !new File(path).exists()) {
            return null;
        }
        bitmap = AppUtils.getScaledBitmap(path, width, height);
        if (bitmap != null) {
            memoryCache.put(key, bitmap);
        }
        return bitmap;
    }

    /** The user's avatar from Profiles/<userId>.png, or null when there is none. */
    public Bitmap bitmapForUser(Long userId) {
        if (userId == null) {
            return null;
        }
        int size = ImageSize.ImageSizeLarge.pixels;
        return fromCacheOrFile(userId.toString(), profilesPath() + userId + ".png", size, size);
    }

    public void displayImageForUser(Long userId, ImageView imageView, ImageSize imageSize) {
        Bitmap bitmap = bitmapForUser(userId);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.drawable.avatar1_t);
        }
    }

    /** The thread's picture from Profiles/thread_thumbnail_<threadID or tempId>.png. */
    public void displayImageForThread(ADThread thread, ImageView imageView, ImageSize imageSize) {
        Bitmap bitmap = null;
        if (thread != null) {
            int size = ImageSize.ImageSizeLarge.pixels;
            Long[] ids = {thread.getThreadID(), thread.getTempId()};
            for (Long id : ids) {
                if (bitmap == null && id != null && id > 0) {
                    String name = THREAD_PREFIX + id;
                    bitmap = fromCacheOrFile(name, profilesPath() + name + ".png", size, size);
                }
            }
            if (bitmap == null && thread.getThumbnailURL() != null && thread.getThumbnailURL().startsWith("/")) {
                Long id = thread.getThreadID() != null && thread.getThreadID() > 0 ? thread.getThreadID() : thread.getTempId();
                bitmap = fromCacheOrFile(THREAD_PREFIX + id, thread.getThumbnailURL(), size, size);
            }
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.drawable.avatar1_b);
        }
    }

    /**
     * The picture of an image, doodle, gif, video or location message: its local file (the
     * thumbnail for videos and maps), sized to width x height; placeholderRes (or nothing, if 0)
     * while the file is not there yet.
     */
    public void displayImageForMessage(Message message, ImageView imageView, int width, int height,
                                       Context context, int placeholderRes) {
        Long id = message.getMessageId() != null && message.getMessageId() > 0 ? message.getMessageId() : message.getTempId();
        String key = MESSAGE_PREFIX + id;
        Integer type = message.getType();
        String path = message.getUrl();
        if (type != null && (type == 7 || type == 3)) {
            path = message.getThumbnailURL();
        }
        Bitmap bitmap = fromCacheOrFile(key, path, width, height);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else if (placeholderRes != 0) {
            imageView.setImageResource(placeholderRes);
        } else {
            imageView.setImageBitmap(null);
        }
    }

    /**
     * Drops the entry under key. A thread's picture is also dropped when only its id is given
     * (IncomingMessageTask clears thread ids, FullProfileThreadActivity "thread_thumbnail_" keys).
     */
    public void clearImageFromMemoryCache(String key) {
        memoryCache.remove(key);
        memoryCache.remove(THREAD_PREFIX + key);
    }

    /** Puts the image at path in the cache as the avatar of userId. */
    public void saveImageInMemoryCache(Long userId, String path) {
        int size = ImageSize.ImageSizeLarge.pixels;
        Bitmap bitmap = AppUtils.getScaledBitmap(path, size, size);
        if (userId != null && bitmap != null) {
            memoryCache.put(userId.toString(), bitmap);
        }
    }

    public void saveAttachmentImageInMemoryCache(Bitmap bitmap, String key) {
        if (bitmap != null && key != null) {
            memoryCache.put(MESSAGE_PREFIX + key, bitmap);
        }
    }

    public void clearAll() {
        memoryCache.evictAll();
    }
}
