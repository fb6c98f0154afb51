/*
 * Binds a list of MediaFile entries to grid cells for GalleryFragment. Each cell shows a
 * Glide-loaded thumbnail and shows the play icon only for the "Video" gallery type. Both the
 * thumbnail and the icon open the same item's preview.
 */
package com.lorrimex.ui.chatmore;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrimex.R;
import com.lorrimex.model.MediaFile;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

class GalleryAdapter extends RecyclerView.Adapter<GalleryViewHolder> {

    private Context context;
    private ArrayList<MediaFile> items;
    final GalleryFragment fragment;
    String galleryType;
    public GalleryAdapter(GalleryFragment fragment,Context context, ArrayList<MediaFile> items,String galleryType) {
        this.fragment = fragment;
        this.context = context;
        this.items = items;
        this.galleryType = galleryType;
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recyclerview_chat_more_sub_fragment, parent, false);
        return new GalleryViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(GalleryViewHolder holder, int position) {

        String url = items.get(position).getFilePath();

        // File paths are turned into file URIs for Glide, and the placeholder shows until the
        // center-cropped image loads.
        Glide.with(context).load(Uri.parse("file://" + url))
                .placeholder(R.drawable.image_placeholder)
                .centerCrop()
                .crossFade()
                .into(holder.thumbnail);


        // The type is compared ignoring case, and any value other than "Video" hides the icon.
        if(galleryType.equalsIgnoreCase("Video"))
            holder.playIcon.setVisibility(View.VISIBLE);

        else
            holder.playIcon.setVisibility(View.GONE);




        // Both listeners capture this position and path at bind time and do the same thing: they
        // set the fragment's selectedIndex and call showMedia.
        holder.thumbnail.setOnClickListener(new ItemClickListener(this,position,url));
        holder.playIcon.setOnClickListener(new PlayClickListener2(this,position,url));

    }




    @Override
    public int getItemCount() {
        return this.items.size();
    }


}
