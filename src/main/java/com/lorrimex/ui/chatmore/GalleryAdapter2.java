/*
 * Feeds a ChatMoreMedia grid. Each cell loads a file thumbnail through Glide and shows a play icon
 * on the video page, and a tap on either the thumbnail or the icon goes back to the owning page's
 * showMedia.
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

class GalleryAdapter2 extends RecyclerView.Adapter<GalleryViewHolder2> {

    final ChatMoreMedia owner;
    String mediaType;
    private Context context;
    private ArrayList<MediaFile> mediaItems;


    public GalleryAdapter2(ChatMoreMedia owner, Context context, ArrayList galleryItems, String mediaType) {

        this.owner = owner;
        this.context = context;
        // Keeps the caller's list itself, so items that ChatMoreMedia adds later are counted by
        // getItemCount after a notify.
        this.mediaItems = galleryItems;
        this.mediaType = mediaType;
    }

    @Override
    public GalleryViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recyclerview_chat_more_sub_fragment, parent, false);
        return new GalleryViewHolder2(this, view);
    }

    @Override
    public void onBindViewHolder(GalleryViewHolder2 holder, int position) {

        String filePath = mediaItems.get(position).getFilePath();
        Glide.with(context).load(Uri.parse("file://" + filePath))
                .placeholder(R.drawable.image_placeholder).centerCrop().crossFade().into(holder.thumbnail);
        if (mediaType.equalsIgnoreCase("Video")) holder.playIcon.setVisibility(View.VISIBLE);
        else holder.playIcon.setVisibility(View.GONE);

        // New listeners are made on each bind with this position and path, so a recycled holder
        // never keeps an old item's values.
        holder.thumbnail.setOnClickListener(new GalleryItemClickListener(this, position, filePath));
        holder.playIcon.setOnClickListener(new GalleryPlayClickListener(this, position, filePath));
    }

    @Override
    public int getItemCount() {
        return mediaItems.size();
    }

}
