/*
 * Loads the device's image list from MediaStore in the background, newest first, for
 * GalleryLoader. doInBackground builds one MediaFile for each row whose path is non-null and whose
 * file still exists on disk. onPostExecute runs on the UI thread, stores the list in
 * GalleryLoader.galleryImages and posts BooleanHolder(false) on EventBus, which tells listeners
 * the image list is ready rather than the video list.
 */
package com.lorrimex.helper;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.lorrimex.event.BooleanHolder;
import com.lorrimex.model.MediaFile;
import com.lorrimex.ui.activity.BoloApplication;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

class GalleryImagesTask extends AsyncTask<String, String, ArrayList<MediaFile>> {
    final GalleryLoader owner;
    GalleryImagesTask(GalleryLoader owner){
        this.owner=owner;
    }
    @Override
    protected ArrayList<MediaFile> doInBackground(String... pathes) {
        BoloApplication cont=BoloApplication.getInstance();
        ArrayList<MediaFile> galleryImages=new ArrayList<MediaFile>();
        Uri uri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Column order matters: the loop reads values by index 0 to 6 in exactly this order, so
        // adding or reordering entries here must be matched below.
        String[] projection = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media._ID,
                MediaStore.Images.ImageColumns.WIDTH,
                MediaStore.Images.ImageColumns.HEIGHT
        };
        Cursor cursor = cont.getContentResolver().query(uri, projection, null,
                null, MediaStore.Images.Media.DATE_ADDED +" DESC");
        if (cursor != null) {
            // moveToFirst returns false for an empty result, in which case an empty list is
            // returned.
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String absolutePathOfImage = cursor.getString(0);
                    if(absolutePathOfImage!=null){
                        long imageSize=cursor.getLong(1);
                        String displayName=cursor.getString(2);
                        String bucketName=cursor.getString(3);
                        int imageId=cursor.getInt(4);
                        int widthMax=cursor.getInt(5);
                        int heightMax=cursor.getInt(6);
                        MediaFile imFile=new MediaFile();
                        imFile.setId(imageId);
                        imFile.setFilePath(absolutePathOfImage);
                        imFile.setFileName(displayName);
                        imFile.setSize(imageSize);
                        imFile.setWidth(widthMax);
                        imFile.setHeight(heightMax);
                        // Rows can point at files already deleted from storage; those are skipped,
                        // so callers get only paths that exist.
                        File f=new File(absolutePathOfImage);
                        if(f!=null && f.exists()) {
                            galleryImages.add(imFile);
                        }
                    }
                    // Advancing sits outside the null check, so rows without a path don't stall
                    // the loop.
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return (galleryImages);
    }

    @Override
    protected void onPostExecute(ArrayList<MediaFile> mediaFiles) {
        GalleryLoader.galleryImages=mediaFiles;
        EventBus.getDefault().post(new BooleanHolder(false));
    }

}
