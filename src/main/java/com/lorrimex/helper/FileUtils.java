/*
 * File and bitmap copying helpers, plus saving a message's image into the app's shared folder and
 * the MediaStore. copyImageFile decodes a sampled bitmap and writes it through copyBitmap.
 * saveImageInGallery copies the raw file with copyFile and then inserts a MediaStore row pointing
 * at the copy. The copy methods print the exception and return false on failure rather than
 * throwing.
 */
package com.lorrimex.helper;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.lorrimex.db.Message;
import com.lorrimex.utility.AppUtils;
import com.lorrimex.utility.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class FileUtils {
    /**
     * The extension of the path's file name, dot included: "/x/clip.mp4" gives ".mp4". A file name
     * without a dot gives "".
     */
    public static String extension(String path) {
        int dot = path.lastIndexOf(".");
        return dot > path.lastIndexOf("/") ? path.substring(dot) : "";
    }

    public static void copyFileStream(InputStream in, OutputStream out)
            throws IOException {
        // Copies in 1 KB chunks until read returns -1; neither stream is closed here, so the
        // caller keeps ownership of both.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
    public static boolean copyBitmap(Bitmap bitmap, String toPath, String filePath){
        return copyBitmap(bitmap,toPath,filePath,false);
    }
    /**
     * Writes the bitmap to toPath/filePath, creating the folder and replacing any existing file.
     * PNG output is lossless at quality 100; otherwise JPEG is written at quality 50. Returns
     * false if the stream can't be opened or compression throws.
     */
    public static boolean copyBitmap(Bitmap bitmap, String toPath, String filePath, Boolean png) {

        File folder = new File(toPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File imageFile = new File(folder, filePath);
        if (imageFile.exists()) {
            imageFile.delete();
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(imageFile);
            if(png){
                bitmap.compress(Bitmap.CompressFormat.PNG,100,out);
            }
            else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                // setHasAlpha runs after compress, so it changes the bitmap object, not the bytes
                // already written.
                bitmap.setHasAlpha(false);
            }
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }finally{
            try {
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public static boolean copyImageFile(String fromFile, String toDir, String toFile) {
        // The sampled bitmap exists only for this copy and is recycled straight after it, whether
        // the copy succeeded or not.
        Bitmap bm = AppUtils.getSampledBitmap(fromFile);
        boolean result= copyBitmap(bm, toDir, toFile);
        if (bm != null) {
            bm.recycle();
        }
        return result;
    }
    public static boolean copyFile(String fromFile, String toDir, String toFile) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            int bytesRead;
            // Copies in 50 KB chunks. toDir and toFile are joined by plain concatenation, so toDir
            // must end with a separator or toFile must start with one.
            byte[] chunk = new byte[50 * 1024];
            File folder = new File(toDir );
            if (!folder.exists()) {
                try {
                    folder.mkdirs();
                } catch (Exception e) {
                }
            }
            in = new FileInputStream(fromFile);
            out = new FileOutputStream(toDir + toFile);
            while ((bytesRead = in.read(chunk)) > 0) {
                out.write(chunk, 0, bytesRead);
            }
            in.close();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();

            if (e.getMessage() != null && e.getMessage().contains("0xC000007F")) {
            }
            return false;
        } finally {
            try {
                in.close();
                out.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return true;
    }
    public static Uri saveImageInGallery(Context context, Message message) {
        String imageUrl = message.getUrl();
        // imageName keeps its leading slash, for example "/IMG_1.jpg", which lets the plain
        // concatenation in copyFile and in the DATA column form a full path.
        String imageName = imageUrl.substring(imageUrl.lastIndexOf("/"));
        File folder = new File(StoragePaths.boloFolder);
        if (!folder.exists()) {
            folder.mkdir();
        }
        // No MediaStore row is inserted if copyFile fails.
        if (!FileUtils.copyFile(imageUrl, StoragePaths.boloFolder, imageName)) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, imageName);
        values.put(MediaStore.Images.Media.DESCRIPTION, "Image saved via Bolo");
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
        // Registered with the MIME type of the file extension, or image/png if it is unknown.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                imageName.substring(imageName.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, mimeType != null ? mimeType : "image/png");
        values.put(MediaStore.Images.ImageColumns.DATA, StoragePaths.boloFolder + imageName);
        // Returns the new row's Uri; the result is null when the copy failed or the resolver
        // returns null.
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

    }
}
