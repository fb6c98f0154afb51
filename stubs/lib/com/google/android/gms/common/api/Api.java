// Stand-in for Google Play services com.google.android.gms.common.api.Api: the token naming an API
// that GoogleApiClient.Builder.addApi receives.
package com.google.android.gms.common.api;

public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
