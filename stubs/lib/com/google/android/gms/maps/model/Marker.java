// Stand-in for Google Maps com.google.android.gms.maps.model.Marker. showInfoWindow asks the map's
// InfoWindowAdapter for the window view and shows it on the map view.
package com.google.android.gms.maps.model;

public final class Marker {
    /** The map side of a marker: shows its info window. */
    public interface Host {
        void showInfoWindow(Marker marker);
    }

    private final Host host;
    private final LatLng position;
    private final String title;

    public Marker(Host host, MarkerOptions options) {
        this.host = host;
        this.position = options.getPosition();
        this.title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }
}
