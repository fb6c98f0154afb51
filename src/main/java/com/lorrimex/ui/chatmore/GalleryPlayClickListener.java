/*
 * Handles the play icon of a video cell the same way as a thumbnail tap: it stores the position as
 * selectedIndex and calls showMedia with the same file path.
 */
package com.lorrimex.ui.chatmore;

import android.view.View;

class GalleryPlayClickListener implements View.OnClickListener {

    final GalleryAdapter2 adapter;
    final int position;
    final String filePath;

    GalleryPlayClickListener(GalleryAdapter2 adapter, int position, String filePath) {
        this.adapter = adapter;
        this.position = position;
        this.filePath = filePath;
    }

    @Override
    public void onClick(final View view) {

        // Stored first, because the surface callback and send read it.
        adapter.owner.selectedIndex = position;
        adapter.owner.showMedia(filePath, adapter.mediaType);
    }
}
