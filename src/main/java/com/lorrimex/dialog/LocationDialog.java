/*
 * Shows a map in a dialog the user cannot cancel, and lets them either share the map or close it.
 * newInstance seeds start coordinates from the user session or a fixed fallback, and onCreateView
 * reads them back and embeds the map fragment. After connectGoogleAPI, onConnected prefers the
 * last known fix, centers the map, drops a marker and reveals the share button. Either button
 * requests a snapshot, which SnapshotCallback turns into a dismissal and, for share, a posted
 * attachment.
 */
package com.lorrimex.dialog;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorrimex.R;
import com.lorrimex.helper.UserSession;
import com.lorrimex.ui.activity.BoloApplication;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class LocationDialog extends DialogFragment implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, OnMapReadyCallback {
    private Button cancelButton;
    private Button shareButton;
    /**
     * Boxed values filled from the arguments Bundle in onCreateView and possibly replaced in
     * onConnected.
     */
    private Double latitude, longitude;
    private GoogleApiClient googleApiClient;
    FrameLayout mapLayout;
    /**
     * SnapshotCallback reads the shared coordinates from here; onConnected sets it from the fused
     * provider or from the argument values.
     */
    Location lastLocation;

    ImageView mapImage;
    private final String logTag = "Google Location";
    private SupportMapFragment mapFragment;

    /**
     * The map fragment is created once per dialog and asked for its map at once; onMapReady does
     * nothing, so the map is later fetched through getMap.
     */
    public LocationDialog() {
        mapFragment = new SupportMapFragment();
        mapFragment.getMapAsync(this);
    }

    public static LocationDialog newInstance() {
        LocationDialog dialog = new LocationDialog();

        Bundle args = new Bundle();
        // Start the map at the stored coordinates, if any
        if (UserSession.getInstance().displayName != null && UserSession.getInstance().locale != null) {
            args.putDouble("latitude", Double.parseDouble(UserSession.getInstance().displayName));
            args.putDouble("longitude", Double.parseDouble(UserSession.getInstance().locale));
        } else {
            // default coordinates
            args.putDouble("latitude", 28.613939);
            args.putDouble("longitude", 77.209021);
        }
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_location, null);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps do not close the dialog, so closing goes through the two
        // buttons.
        setCancelable(false);
        getChildFragmentManager().beginTransaction()
                .add(R.id.dialog_location_map_layout, mapFragment)
                .commit();
        // getArguments() is null unless setArguments was called, as newInstance does.
        latitude = getArguments().getDouble("latitude");
        longitude = getArguments().getDouble("longitude");
        initViews(rootView);
        setClickListeners();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        getDialog().getWindow().setWindowAnimations(R.style.dialog_fragment_location_animation);
    }

    @Override
    public void onStop() {
        // Disconnecting and dropping the client means the next connectGoogleAPI call builds a
        // fresh one.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
        if (googleApiClient != null)
            googleApiClient = null;
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        // Cancel takes a snapshot without sharing; share takes one and posts it.
        switch (view.getId()) {
            case R.id.dialog_location_cancel:
                takeSnapshot(false);
                break;
            case R.id.dialog_location_share:
                takeSnapshot(true);
                break;
        }
        // Cleared after every click this listener receives, whichever button it was.
        BoloApplication.enabledFlag = false;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

    }

    private void initViews(View view) {
        cancelButton = (Button) view.findViewById(R.id.dialog_location_cancel);
        shareButton = (Button) view.findViewById(R.id.dialog_location_share);
        mapLayout = (FrameLayout) view.findViewById(R.id.dialog_location_map_layout);
        mapImage = (ImageView) view.findViewById(R.id.dialog_location_map_image);
    }

    private void setClickListeners() {
        cancelButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    /**
     * If no map is available yet, the dialog closes at once and no snapshot callback runs, so
     * nothing is shared.
     */
    private void takeSnapshot(boolean share) {
        SnapshotCallback callback = new SnapshotCallback(this, share);
        if (mapFragment.getMap() != null) {
            mapFragment.getMap().snapshot(callback);
        } else {
            dismiss();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // This call may return null when there is no fix. The fallback then wraps the argument
        // coordinates in a Location, so lastLocation is set either way.
        lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        if (lastLocation != null) {
            latitude = lastLocation.getLatitude();
            longitude = lastLocation.getLongitude();
        } else {
            lastLocation = new Location("MyLocation");
            lastLocation.setLatitude(latitude);
            lastLocation.setLongitude(longitude);
        }
        System.out.println("location: " + latitude + " == " + longitude);

        GoogleMap map = mapFragment.getMap();
        // Zoom level 10, centered on the same point the marker uses.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude,
                longitude), 10));

        map.setMyLocationEnabled(true);
        map.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).title("Me"));
        shareButton.setVisibility(View.VISIBLE);

    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.i(logTag, "Connection suspended");
        // Asks the same client to connect again; onConnected runs once that succeeds.
        googleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.i(logTag, "Connection failed");
    }

    /**
     * Builds the Google API client for the location services.
     */
    private synchronized void buildGoogleApiClient() {
        this.googleApiClient = new GoogleApiClient.Builder(BoloApplication.getInstance())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Builds the client lazily on first use or after onStop cleared it, then connects unless it is
     * already connected; results arrive through onConnected or onConnectionFailed.
     */
    public void connectGoogleAPI() {
        if (googleApiClient == null) {
            buildGoogleApiClient();
        }
        if (!googleApiClient.isConnected()) {
            googleApiClient.connect();
        }
    }
}
