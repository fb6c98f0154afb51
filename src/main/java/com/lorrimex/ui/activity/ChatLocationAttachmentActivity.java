/*
 * Shows the location attached to a chat message on a Google map. The message is looked up from the
 * "MessageId" extra and its coordinates are kept in fields. loadMessage runs first in onCreate, so
 * those fields are set before the toolbar starts AddressLoader and before the asynchronous map
 * callback. The title reads "Connecting..." and is handed to AddressLoader, which runs on a
 * background executor. When the map is ready, a marker titled with the sender's name is placed,
 * info windows use MapInfoWindowAdapter, and the camera animates to the point.
 */
package com.lorrimex.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrimex.R;
import com.lorrimex.db.ADUser;
import com.lorrimex.db.Message;
import com.lorrimex.dataaccess.MessageHelper;
import com.lorrimex.utility.AppUtils;
import com.lorrimex.utility.imagecache.ImageSize;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChatLocationAttachmentActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Boxed values that are unboxed when LatLng is built in onMapReady, so a null coordinate fails
     * there.
     */
    Double latitude;
    Double longitude;
    private Message message;
    private SupportMapFragment mapFragment;
    private int mapPadding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_location_attachment);

        loadMessage();
        setupToolbar();
        initMap();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Fragment mapFragment = getSupportFragmentManager().findFragmentById(R.id.chat_location_attachment_map);
        // Removed with commitAllowingStateLoss because onDestroy can run after the activity state
        // has been saved, when a plain commit would throw IllegalStateException.
        if (mapFragment != null)
            getSupportFragmentManager().beginTransaction().remove(mapFragment).commitAllowingStateLoss();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Only the top is padded, by mapPadding plus 10 pixels. If the fortyeight dimension
        // resolves to 96 pixels, the top padding is 106, and the map's controls and centre are
        // laid out below that band.
        googleMap.setPadding(0, mapPadding + 10, 0, 0);
        googleMap.setMyLocationEnabled(true);
        Marker currentMarker =
                googleMap.addMarker(new MarkerOptions().position(
                        new LatLng(latitude, longitude)).title(message.getADUser().getName()));
        googleMap.setInfoWindowAdapter(new MapInfoWindowAdapter(this));
        // Zooms to level 10 around the marker's point; CameraMoveCallback receives both this
        // activity and the marker.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(latitude, longitude), 10), new CameraMoveCallback(this, currentMarker));
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.chat_location_attachment_toolbar);
        setSupportActionBar(toolbar);
        TextView actionBarTitle = (TextView) toolbar.findViewById(R.id.action_bar_title);
        ImageButton actionBarIconLeft = (ImageButton) toolbar.findViewById(R.id.action_bar_icon_left);
        // Styling action bar
        int color = getResources().getColor(R.color.text_color_white);
        actionBarTitle.setTextColor(color);
        actionBarTitle.setText("Connecting...");

        // Fill the title in the background
        final ExecutorService executor = Executors.newFixedThreadPool(5);
        // A pool of five threads is created for this single task. shutdown() lets the submitted
        // loader finish and only stops the pool from accepting new tasks.
        executor.submit(new AddressLoader(this, actionBarTitle));
        executor.shutdown();


        // Set icons
        Drawable icon = AppUtils.changeIconColor(getResources().getDrawable(R.drawable.ic_cross), color);
        actionBarIconLeft.setImageDrawable(icon);
        actionBarIconLeft.setContentDescription("Go back");
        actionBarIconLeft.setVisibility(View.VISIBLE);
        actionBarIconLeft.setOnClickListener(new MapBackClickListener(this));
    }

    private void loadMessage() {
        long messageId = getIntent().getLongExtra("MessageId",0);
        message = MessageHelper.getMessageForIdOrTempId(this, messageId);
        // The coordinates are copied out once, so later changes to the stored message are not seen
        // by the map.
        latitude=message.getLatitude();
        longitude=message.getLongitude();
    }

    private void initMap() {
        mapPadding = (int) getResources().getDimension(R.dimen.fortyeight);
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.chat_location_attachment_map);
        // onMapReady is delivered through this call once the map can be used.
        mapFragment.getMapAsync(this);
    }

    final void bindInfoWindow(View view) {
        // Fills a view holding the custom_map_info_content image and name with the sender's avatar
        // and name.
        ADUser user = message.getADUser();

        ImageView imageView = (ImageView) view.findViewById(R.id.custom_map_info_content_image);
        TextView nameTextView = (TextView) view.findViewById(R.id.custom_map_info_content_name);

        BoloApplication.getImageLoader().displayImageForUser(user.getUserId(), imageView, ImageSize.ImageSizeRegular);
        nameTextView.setText(user.getName());
    }
}
