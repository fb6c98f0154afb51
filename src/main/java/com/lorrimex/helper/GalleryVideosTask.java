/*
 * Loads the device's video list from MediaStore in the background, newest first, in the same way
 * as the image task. Each row with a non-null path whose file exists becomes a MediaFile.
 * onPostExecute stores the list in GalleryLoader.galleryVideos on the UI thread and posts
 * BooleanHolder(true) on EventBus; the true value tells listeners the video list is ready.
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

class GalleryVideosTask extends AsyncTask<String, String, ArrayList<MediaFile>> {
    final GalleryLoader owner;
    GalleryVideosTask(GalleryLoader owner){
        this.owner=owner;
    }

    @Override
    protected ArrayList<MediaFile> doInBackground(String... paths) {
        BoloApplication cont=BoloApplication.getInstance();
        ArrayList<MediaFile> galleryVideos=new ArrayList<>();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // The loop reads columns by position, so this order is fixed: path, size, display name,
        // bucket, id, width, height.
        String[] projection = {
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media._ID,
                MediaStore.Video.VideoColumns.WIDTH,
                MediaStore.Video.VideoColumns.HEIGHT
        };
        // Sorted by DATE_ADDED descending, so the most recently added videos come first.
        Cursor cursor = cont.getContentResolver().query(uri, projection, null,
                null, MediaStore.Video.Media.DATE_ADDED+" DESC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String absolutePathOfImage = cursor.getString(0);
                    if(absolutePathOfImage!=null){
                        long videoSize=cursor.getLong(1);
                        String displayName=cursor.getString(2);
                        String bucketName=cursor.getString(3);
                        int vId=cursor.getInt(4);
                        int widthMax=cursor.getInt(5);
                        int heightMax=cursor.getInt(6);
                        if(absolutePathOfImage!=null){
                            MediaFile vFile=new MediaFile();
                            vFile.setId(vId);
                            vFile.setFilePath(absolutePathOfImage);
                            vFile.setFileName(displayName);
                            vFile.setSize(videoSize);
                            vFile.setWidth(widthMax);
                            vFile.setHeight(heightMax);
                            // Entries whose file no longer exists on storage are left out.
                            File f=new File(absolutePathOfImage);
                            if(f.exists()){
                                galleryVideos.add(vFile);
                            }
                        }
                    }
                    // The cursor advances for every row, including rows with a null path, so the
                    // loop reaches the end of the cursor.
                    cursor.moveToNext();
                }
            }
            // The cursor is closed whether or not it had rows; a null cursor yields an empty list.
            cursor.close();
        }
        return (galleryVideos);
    }

    @Override
    protected void onPostExecute(ArrayList<MediaFile> mediaFiles) {
        GalleryLoader.galleryVideos=mediaFiles;
        EventBus.getDefault().post(new BooleanHolder(true));
    }

}
