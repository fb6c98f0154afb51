/*
 * RecyclerView adapter for the gallery picker: cells are plain ImageViews built in code, images
 * load through Glide from file paths, and a tap hands the path to the activity's showImage.
 */
package com.lorrimex.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Square cells over the gallery screen's image list; a tap shows the image for cropping.
 * The list is read from the activity each time, since onEvent may replace it.
 */
class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ImageHolder> {
    final GalleryActivity activity;

    GalleryAdapter(GalleryActivity galleryActivity) {
        this.activity = galleryActivity;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // Each cell is a square half the parent's width, e.g. a 1080-pixel parent gives 540x540;
        // before layout the parent can report width 0, so half the screen width is used instead.
        int size = parent.getWidth() / 2;
        if (size <= 0) size = parent.getResources().getDisplayMetrics().widthPixels / 2;
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        // The path is captured final for the click listener; every bind sets a new listener, so a
        // recycled holder always opens the image it currently shows.
        final String path = this.activity.galleryImages.get(position).getFilePath();
        Glide.with(this.activity).load(new File(path)).centerCrop().into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GalleryAdapter.this.activity.showImage(path);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.activity.galleryImages.size();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ImageHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
