// Stand-in for Google Play services com.google.android.gms.location.FusedLocationProviderApi.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public interface FusedLocationProviderApi {
    /** The best last known location of the device, or null when there is none. */
    Location getLastLocation(GoogleApiClient client);
}
