/*
 * Receives the map snapshot for LocationDialog. It swaps the live map for the still image and
 * closes the dialog. When sharing was requested, it saves the bitmap as a JPEG named by the
 * current millisecond time under the attachments folder. It then posts a MapEntry on the default
 * EventBus with the file path and the dialog's last location.
 */
package com.lorrimex.dialog;

import android.graphics.Bitmap;
import android.view.View;

import com.lorrimex.helper.FileUtils;
import com.lorrimex.event.MapEntry;
import com.lorrimex.utility.AppUtils;
import com.google.android.gms.maps.GoogleMap;

import java.util.HashMap;
import java.util.Map;

class SnapshotCallback implements GoogleMap.SnapshotReadyCallback {
    final LocationDialog dialog;
    final boolean shareRequested;

    SnapshotCallback(LocationDialog dialog, boolean shareRequested) {
        this.dialog = dialog;
        this.shareRequested = shareRequested;
    }

    @Override
    public void onSnapshotReady(Bitmap bitmap) {
        // The still image takes the map's place before the dialog is dismissed.
        dialog.mapImage.setImageBitmap(bitmap);
        dialog.mapImage.setVisibility(View.VISIBLE);
        dialog.mapLayout.setVisibility(View.GONE);
        dialog.dismiss();
        if (shareRequested) {
            String folderPath = AppUtils.getInstance().storagePath + "/Attachments/";
            String fileName = System.currentTimeMillis() + ".jpeg";
            // Nothing is posted if the copy returns false.
            if (FileUtils.copyBitmap(bitmap, folderPath, fileName, false)) {
                Map<String, Object> element = new HashMap<>();
                element.put("type", 3);
                element.put("url", folderPath + fileName);
                element.put("latitude", dialog.lastLocation.getLatitude());
                element.put("longitude", dialog.lastLocation.getLongitude());
                de.greenrobot.event.EventBus.getDefault().post(new MapEntry(element, null));
            }
        }
    }
}
