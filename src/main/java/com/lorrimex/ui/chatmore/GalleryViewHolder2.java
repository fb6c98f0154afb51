/*
 * Holds one grid cell's thumbnail and play-icon views. They are looked up once, when the cell is
 * inflated, so each bind in GalleryAdapter2 reuses them.
 */
package com.lorrimex.ui.chatmore;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.lorrimex.R;

class GalleryViewHolder2 extends RecyclerView.ViewHolder {

    final GalleryAdapter2 adapter;
    public ImageView thumbnail;
    public ImageView playIcon;

    public GalleryViewHolder2(GalleryAdapter2 adapter, View itemView) {
        super(itemView);

        this.adapter = adapter;
        thumbnail = (ImageView) itemView.findViewById(R.id.chat_more_sub_fragment_imageview);
        playIcon = (ImageView) itemView.findViewById(R.id.chat_more_sub_fragment_play_icon);
    }
}
