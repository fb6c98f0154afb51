/*
 * Supplies the location marker's info window content; a fresh view is inflated on each call and
 * the activity's bindInfoWindow fills it.
 */
package com.lorrimex.ui.activity;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.lorrimex.R;

/**
 * Info window of the location marker: the sender's avatar and name.
 */
class MapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    final ChatLocationAttachmentActivity activity;

    MapInfoWindowAdapter(ChatLocationAttachmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null keeps the map's default window frame, so getInfoContents supplies only
        // the inner content.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        View view = activity.getLayoutInflater().inflate(R.layout.custom_map_info_content, null);
        activity.bindInfoWindow(view);
        return view;
    }
}
