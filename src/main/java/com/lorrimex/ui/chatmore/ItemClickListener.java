/*
 * Handles a tap on a gallery thumbnail. It records the bound position as the fragment's
 * selectedIndex, so send picks the same item, then opens its preview with the adapter's gallery
 * type.
 */
package com.lorrimex.ui.chatmore;

import android.view.View;

class ItemClickListener implements View.OnClickListener{

    final GalleryAdapter adapter;
    final int position;
    final String path;
    ItemClickListener(GalleryAdapter adapter, int position, String path) {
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
