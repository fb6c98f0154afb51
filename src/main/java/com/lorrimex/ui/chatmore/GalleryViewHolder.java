/*
 * Holds one gallery cell's thumbnail and play icon, looked up once from the inflated item layout.
 */
package com.lorrimex.ui.chatmore;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.lorrimex.R;
import com.lorrimex.utility.AppUtils;

class GalleryViewHolder extends RecyclerView.ViewHolder{

    public ImageView thumbnail;
    public ImageView playIcon;
    final GalleryAdapter adapter;

    public GalleryViewHolder(GalleryAdapter adapter, View itemView) {

        super(itemView);
        this.adapter = adapter;
        this.thumbnail = (ImageView) itemView.findViewById(R.id.chat_more_sub_fragment_imageview);
        this.playIcon = (ImageView) itemView.findViewById(R.id.chat_more_sub_fragment_play_icon);

        // The play icon is recolored to the white text color through AppUtils.changeIconColor.
        // Resources are read through the adapter's fragment, so the fragment must be attached when
        // holders are created.
        Drawable icon = adapter.fragment.getResources().getDrawable(R.drawable.ic_play_outline);
        Drawable changedIcon = AppUtils.changeIconColor(icon, adapter.fragment.getResources().getColor(R.color.text_color_white));
        this.playIcon.setImageDrawable(changedIcon);

    }
}
