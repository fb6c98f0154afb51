/*
 * Handles a tap on a video cell's play icon exactly as a thumbnail tap: it stores the bound
 * position as selectedIndex and opens the preview.
 */
package com.lorrimex.ui.chatmore;

import android.view.View;

class PlayClickListener2 implements View.OnClickListener{

    final GalleryAdapter adapter;
    final int position;
    final String path;
    PlayClickListener2(GalleryAdapter adapter, int position, String path) {
        this.adapter = adapter;
        this.position = position;
        this.path = path;
    }

    @Override
    public void onClick(View v) {
        adapter.fragment.selectedIndex = position;
        adapter.fragment.showMedia(path,adapter.galleryType);
    }

}
