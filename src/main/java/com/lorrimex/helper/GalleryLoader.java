/*
 * Holds the image and video lists loaded by GalleryImagesTask and GalleryVideosTask. Creating the
 * instance starts both tasks. Until each task finishes, the matching getter returns null, and
 * completion is signalled through EventBus.
 */
package com.lorrimex.helper;

import com.lorrimex.model.MediaFile;

import java.util.ArrayList;

public class GalleryLoader {

    private static GalleryLoader instance = null;

    static ArrayList<MediaFile> galleryImages;
    static ArrayList<MediaFile> galleryVideos;


    public static GalleryLoader getInstance() {
        if (instance == null) {
            instance = new GalleryLoader();
        }
        return instance;
    }
    public GalleryLoader() {
        System.out.println("chat more get gallery");
        new GalleryImagesTask(this).execute();
        new GalleryVideosTask(this).execute();
    }
    public ArrayList<MediaFile> getGalleryImages(){
        return galleryImages;
    }
    public ArrayList<MediaFile> getGalleryVideos(){
        return galleryVideos;
    }
}
