/*
 * Opens the full preview of a tapped grid item: it records the item's position on the owning page,
 * then shows its file with the adapter's media type.
 */
package com.lorrimex.ui.chatmore;

import android.view.View;

class GalleryItemClickListener implements View.OnClickListener {

    final GalleryAdapter2 adapter;
    final int position;
    final String filePath;

    GalleryItemClickListener(GalleryAdapter2 adapter, int position, String filePath) {
        this.adapter = adapter;
        this.position = position;
        this.filePath = filePath;
    }

    @Override
    public void onClick(final View v) {

        // Set before showMedia because the video surface callback and send both read
        // selectedIndex.
        adapter.owner.selectedIndex = position;
        adapter.owner.showMedia(filePath, adapter.mediaType);
    }
}
