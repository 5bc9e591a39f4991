/* Stand-in for the places clients of Google Play services (a server, not to be had here): only the members the app calls. */
package com.google.android.gms.location.places;

public class PlacesOptions {
}
