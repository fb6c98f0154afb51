// Stand-in for Google Maps com.google.android.gms.maps.GoogleMap. No map tiles are drawn: the map
// view of SupportMapFragment shows the camera position and the markers as text, and snapshot()
// draws that view into a bitmap.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Google Maps, animateCamera here jumps to the target at once and posts onFinish, never
 * onCancel; setMyLocationEnabled only stores the flag, with no location dot and no permission
 * check.
 */
public final class GoogleMap implements Marker.Host {
    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;
    private boolean myLocationEnabled;
    private InfoWindowAdapter infoWindowAdapter;
    private View infoWindow;
    private FrameLayout mapView;
    private TextView mapText;

    /** Builds the view that shows this map; called by SupportMapFragment. */
    View createView(android.content.Context context) {
        mapView = new FrameLayout(context);
        mapView.setBackgroundColor(Color.rgb(229, 227, 223));
        mapText = new TextView(context);
        mapText.setTextColor(Color.DKGRAY);
        mapView.addView(mapText);
        refresh();
        return mapView;
    }

    private void refresh() {
        if (mapText == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        text.append(target.latitude).append(", ").append(target.longitude).append(" (zoom ").append(zoom).append(")");
        for (Marker marker : markers) {
            text.append("\n* ").append(marker.getTitle()).append(" ")
                    .append(marker.getPosition().latitude).append(", ").append(marker.getPosition().longitude);
        }
        mapText.setText(text);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    public void animateCamera(CameraUpdate update, final CancelableCallback callback) {
        target = update.target;
        zoom = update.zoom;
        refresh();
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish();
                }
            });
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /**
     * Here this only pads the map view's text, while the library shifts the map's controls and
     * camera center.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        if (mapView != null) {
            mapView.setPadding(left, top, right, bottom);
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        refresh();
        return marker;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /**
     * Unlike the library, the chosen view is centered on the map rather than drawn above the
     * marker, and a getInfoContents view is shown without the default window frame.
     */
    @Override
    public void showInfoWindow(Marker marker) {
        if (mapView == null) {
            return;
        }
        if (infoWindow != null) {
            mapView.removeView(infoWindow);
            infoWindow = null;
        }
        View view = null;
        if (infoWindowAdapter != null) {
            view = infoWindowAdapter.getInfoWindow(marker);
            if (view == null) {
                view = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (view == null) {
            TextView title = new TextView(mapView.getContext());
            title.setText(marker.getTitle());
            view = title;
        }
        infoWindow = view;
        mapView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
    }

    /** Draws what the map view shows into a bitmap and hands it to the callback on the main thread. */
    public void snapshot(final SnapshotReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mapView == null) {
                    callback.onSnapshotReady(null);
                    return;
                }
                int width = mapView.getWidth();
                int height = mapView.getHeight();
                if (width == 0 || height == 0) {
                    // Not laid out yet: lay it out at the size of a static map image.
                    width = 640;
                    height = 400;
                    mapView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
                    mapView.layout(0, 0, width, height);
                }
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                mapView.draw(new Canvas(bitmap));
                callback.onSnapshotReady(bitmap);
            }
        });
    }
}
