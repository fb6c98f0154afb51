/*
 * Map camera animation callback that opens one marker's info window when the animation finishes.
 */
package com.lorrimex.ui.activity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Opens the marker's info window once the camera has reached it.
 */
class CameraMoveCallback implements GoogleMap.CancelableCallback {
    final ChatLocationAttachmentActivity activity;
    final Marker marker;

    CameraMoveCallback(ChatLocationAttachmentActivity activity, Marker marker) {
        this.activity = activity;
        this.marker = marker;
    }

    @Override
    public void onFinish() {
        marker.showInfoWindow();
    }

    /**
     * A cancelled move leaves the info window closed.
     */
    @Override
    public void onCancel() {
    }
}
