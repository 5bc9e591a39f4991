/* Stand-in for Google Maps (a renderer and a server, not to be had here): only the members the app calls. */
package com.google.android.gms.maps;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Keeps what it is given: each marker becomes a clickable row (its icon and title) in the map's
 * view, the circle a row of its own, and the camera the last position moved to.
 */
public final class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final ViewGroup view;
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);
    private OnMarkerClickListener markerClickListener;
    private boolean myLocationEnabled;

    GoogleMap(ViewGroup view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options);
        TextView row = new TextView(view.getContext());
        row.setText(options.getTitle());
        if (options.getIcon() != null) {
            row.setCompoundDrawablesWithIntrinsicBounds(options.getIcon().toDrawable(view.getContext()), null, null, null);
        }
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener's answer is ignored: when it returns false, the real map moves to
                // the marker and opens its info window, while nothing more happens here.
                if (markerClickListener != null) markerClickListener.onMarkerClick(marker);
            }
        });
        view.addView(row);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        TextView row = new TextView(view.getContext());
        Circle circle = new Circle(options, row);
        row.setText("\u25CB " + Math.round(circle.getRadius()) + " m");
        view.addView(row);
        return circle;
    }

    public void clear() {
        view.removeAllViews();
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** Like the real one, refuses to show the device's location without the location permission. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && view.getContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("The device's location needs the ACCESS_FINE_LOCATION permission");
        }
        // The flag is only stored; unlike the real map, no location dot or button appears.
        myLocationEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }
}
