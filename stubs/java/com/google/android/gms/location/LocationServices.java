/* Stand-in for the fused location provider of Google Play services (a device service, not to be had here): only the members the app calls. */
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
