/* Stand-in for the places clients of Google Play services (a server, not to be had here): only the members the app calls. */
package com.google.android.gms.location.places;

import android.content.Context;

public final class Places {
    /**
     * Ignores both arguments and returns a client with no methods.
     */
    public static GeoDataClient getGeoDataClient(Context context, PlacesOptions options) {
        return new GeoDataClient();
    }

    public static PlaceDetectionClient getPlaceDetectionClient(Context context, PlacesOptions options) {
        return new PlaceDetectionClient();
    }
}
