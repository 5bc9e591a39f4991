/*
 * Shows a Google map of places fetched as JSON from a remote service, and lets the user narrow
 * them by category, by distance, or down to a single place or bus line. The constructor that is
 * used picks the mode, and onMapReady acts on it once the asynchronous map arrives: it fetches all
 * places, one place by id, or a category chosen in a dialog, or it places a searched location
 * directly. Fetched places go into the static arrayOfLocations, which marker clicks and the
 * perimeter filter read back later. The bus mode keeps its own station list and changes what
 * marker clicks do. A device location is asked for only once the fine-location permission is held,
 * and each fetch is guarded by a network or location-setting check whose warning dialog retries
 * when it is dismissed.
 */
package oran.guide.towbsolution.oran.dz.guideoran.structure;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.GeoDataClient;
import com.google.android.gms.location.places.PlaceDetectionClient;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.marcinmoskala.arcseekbar.ArcSeekBar;
import com.marcinmoskala.arcseekbar.ProgressListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

import oran.guide.towbsolution.oran.dz.guideoran.R;
import oran.guide.towbsolution.oran.dz.guideoran.structure.detail.LocationDetailFragment;
import oran.guide.towbsolution.oran.dz.guideoran.tools.DownloadMapIconsTask;
import oran.guide.towbsolution.oran.dz.guideoran.tools.list.WarningDialog;
import oran.guide.towbsolution.oran.dz.guideoran.tools.list.adapters.AdapterSubCategory;
import oran.guide.towbsolution.oran.dz.guideoran.tools.objects.BusStation;
import oran.guide.towbsolution.oran.dz.guideoran.tools.objects.Controller;
import oran.guide.towbsolution.oran.dz.guideoran.tools.objects.MapLocation;
import oran.guide.towbsolution.oran.dz.guideoran.tools.objects.SubCategory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the map-ready callback and as the marker click listener, so onMapReady wires the
 * map's marker clicks back to this same instance.
 */
public class MapFragment extends Fragment implements GoogleMap.OnMarkerClickListener, OnMapReadyCallback {

    /**
     * Zoom level used when centring on the device, on a searched place or on the fallback
     * position; the perimeter filter picks its own levels instead.
     */
    private static final int DEFAULT_ZOOM = 14;
    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreateView.
     */
    private static final String KEY_CAMERA_POSITION = "camera_position";
    private static final String KEY_LOCATION = "location";
    /**
     * Request code matched in onRequestPermissionsResult to tell this fragment's location request
     * apart from any other.
     */
    private static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 6666;
    /**
     * Static, so every instance shares it; onCreateView replaces it with an empty list and the
     * fetch callbacks append to it, while marker clicks and the perimeter filter read from it.
     */
    public static ArrayList<MapLocation> arrayOfLocations;
    /**
     * Static last fix from the fused provider; it stays null until a successful task returns a
     * location, and the perimeter filter draws nothing without it.
     */
    public static Location mLastKnownLocation;
    /**
     * When set, onMapReady shows only this place's marker, and a repeated marker click always
     * opens this location's detail.
     */
    private MapLocation searchedLocation = null;
    /**
     * -1 means no category; any other value makes onMapReady open the subcategory chooser for it
     * once.
     */
    private int category = -1;
    /**
     * True only after the permission is confirmed; while it is false, getDeviceLocation requests
     * the permission instead of querying.
     */
    private boolean LocationPermissionGranted = false;
    private FusedLocationProviderClient mFusedLocationProviderClient;
    private GoogleMap mMap;
    private GeoDataClient mGeoDataClient;
    private PlaceDetectionClient mPlaceDetectionClient;
    private CameraPosition mCameraPosition;
    /**
     * Together with locationId, selects the mode in which onMapReady fetches a single place by id.
     */
    private boolean eventFrag = false;
    private int locationId;
    /**
     * Camera target used only when the last-location task fails.
     */
    private final LatLng mDefaultLocation = new LatLng(35.692174, 0.630289);
    private FloatingActionButton actionButton;
    private FloatingActionButton filterActionButton;
    private View progressView;
    /**
     * Index in arrayOfLocations of the last clicked marker, -1 before any click; a click that
     * matches it opens the detail page.
     */
    private int LastClickedMarker = -1;
    /**
     * Set once the bus subcategory is chosen; from then on, marker clicks load a bus line instead
     * of opening place details.
     */
    private boolean isInBusCategory = false;
    /**
     * Kept from onCreateView so that the dialogs can inflate their layouts later.
     */
    private LayoutInflater inflater;
    /**
     * Replaced on every bus request; marker clicks map a clicked position back to a station id
     * through it.
     */
    private ArrayList<BusStation> busStationArrayList;
    /**
     * The perimeter circle currently drawn; it is removed before a new one is added.
     */
    private Circle circle;
    /**
     * Perimeter radius in metres, 1000 by default; it is set from the arc seek bar and kept
     * between openings of the dialog.
     */
    float zone = 1000;

    public MapFragment() {
    }

    /**
     * Category mode: onMapReady shows the subcategory dialog for cat.
     */
    @SuppressLint("ValidFragment")
    public MapFragment(int cat) {
        this.category = cat;
    }

    /**
     * Search mode: the map centres on loc and shows only its marker.
     */
    @SuppressLint("ValidFragment")
    public MapFragment(MapLocation loc) {
        this.searchedLocation = loc;
    }

    /**
     * Single-place mode when eventFrag is true: the place with this id is fetched.
     */
    @SuppressLint("ValidFragment")
    public MapFragment(boolean eventFrag, int id) {
        this.eventFrag = eventFrag;
        this.locationId = id;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // The fragment object is retained across configuration changes, so fields such as zone,
        // circle and the mode flags keep their values.
        setRetainInstance(true);
        if (savedInstanceState != null) {
            // Restores the last fix and the camera position saved by onSaveInstanceState.
            mLastKnownLocation = savedInstanceState.getParcelable(KEY_LOCATION);
            mCameraPosition = savedInstanceState.getParcelable(KEY_CAMERA_POSITION);
        }
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        // The spinner stays visible until a fetch callback or moveToLocation hides it.
        progressView = view.findViewById(R.id.layout_progress_container);
        progressView.setVisibility(View.VISIBLE);
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        actionButton = (FloatingActionButton) view.findViewById(R.id.map_fragment_action_button);
        filterActionButton = (FloatingActionButton) view.findViewById(R.id.filter_fragment_action_button);
        // The map is delivered asynchronously to onMapReady, and mMap stays null until then, which
        // is why several paths check it.
        mapFragment.getMapAsync(this);
        mGeoDataClient = Places.getGeoDataClient(getContext(), null);
        mPlaceDetectionClient = Places.getPlaceDetectionClient(getContext(), null);
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(getContext());

        // Asked early so the permission may already be granted when the map becomes ready; the
        // answer arrives in onRequestPermissionsResult.
        getLocationPermission();
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The locate button recentres only when the device location setting is on.
                // Otherwise it shows the kind-1 warning dialog and checks again when that dialog
                // is dismissed, ending in a toast if location is still off.
                if (isLocationEnabled()) {
                    getDeviceLocation(true);
                } else {
                    WarningDialog w = new WarningDialog(1, getContext());
                    w.initView();
                    w.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (isLocationEnabled()) {
                                getDeviceLocation(true);
                            } else {
                                Toast.makeText(getContext(), "Autorisez votre appareil à activer la localisation", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        });
        filterActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFilterDialog();
            }
        });
        // A fresh list on each view creation drops places from earlier visits; because the field
        // is static, any other instance now sees this list too.
        arrayOfLocations = new ArrayList<>();
        return view;
    }

    /**
     * Opens the perimeter dialog. The arc seek bar's progress is read as a percentage of 16000
     * metres, so values convert both ways: zone 1000 sets progress to (int)(1000*100/16000)=6, and
     * moving to 6 gives 6*16000/100=960. Pressing done redraws the map with only the places inside
     * that radius around the last fix.
     */
    private void showFilterDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(getContext());
        View dialogPerimeterView = inflater.inflate(R.layout.perimeter_dialog, null);
        final ArcSeekBar arcSeekBar = (ArcSeekBar) dialogPerimeterView.findViewById(R.id.seekArc);
        final TextView valueText = (TextView) dialogPerimeterView.findViewById(R.id.text_perimeter_value);
        valueText.setText(zone + " mtr");
        FloatingActionButton actionDone = (FloatingActionButton) dialogPerimeterView.findViewById(R.id.action_perimeter_dialog_done);
        arcSeekBar.setProgress((int) (zone * 100 / 16000));
        arcSeekBar.setOnProgressChangedListener(new ProgressListener() {
            @Override
            public void invoke(final int i) {
                // Example: progress 50 gives 8000 metres, and the formatter limits the label to
                // two decimals.
                zone = i * 16000f / 100;
                DecimalFormat formatter = new DecimalFormat();
                formatter.setMaximumFractionDigits(2);
                valueText.setText(formatter.format(zone) + " mtr");
            }
        });
        int[] color = MapFragment.this.getResources().getIntArray(R.array.progressGradientColors);
        arcSeekBar.setProgressGradient(color);
        b.setView(dialogPerimeterView);
        final AlertDialog dialog = b.create();
        dialog.show();
        // Wired after show; if the map is not ready yet, the click only logs and the dialog stays
        // open.
        actionDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("MapGoogle", "Map is null ? " + (mMap == null));
                if (mMap != null) {
                    // Clearing removes every marker, including those from an earlier filter,
                    // before only the places in range are added back.
                    mMap.clear();
                    // The radius is truncated to whole metres, so 960.0 becomes 960.
                    int radius = (int) zone;
                    if (circle != null) {
                        circle.remove();
                    }
                    // The circle and the camera move need a fix; without one the camera is left to
                    // adjustMap below.
                    if (mLastKnownLocation != null) {
                        circle = mMap.addCircle(new CircleOptions()
                                .center(new LatLng(mLastKnownLocation.getLatitude(), mLastKnownLocation.getLongitude()))
                                .radius(radius)
                                .strokeWidth(0f)
                                .fillColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryTransparent))
                                .clickable(false));
                        // Zoom is chosen from the radius: under 5000 m gives 15, under 10000 m
                        // gives 14, anything larger gives 12. For example, 7500 gives 14 and 16000
                        // gives 12.
                        int zoom;
                        if (radius < 5000) {
                            zoom = 15;
                        } else if (radius < 10000) {
                            zoom = 14;
                        } else {
                            zoom = 12;
                        }
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                                new LatLng(mLastKnownLocation.getLatitude(), mLastKnownLocation.getLongitude()), zoom));
                    }
                    // Filters by distance from the last fix; without a fix no place passes, so the
                    // map stays empty apart from the fitted camera.
                    for (MapLocation loc : arrayOfLocations) {
                        float[] result = new float[1];
                        if (mLastKnownLocation != null) {
                            Location.distanceBetween(mLastKnownLocation.getLatitude(), mLastKnownLocation.getLongitude(),
                                    loc.getLatitude(), loc.getLongitude(), result);
                            // The distance is truncated to whole metres and compared inclusively,
                            // so a place 1000.7 m away counts as 1000 and still shows for a 1000 m
                            // radius.
                            int distance = (int) result[0];
                            if (distance <= radius) {
                                BitmapDescriptor icon = BitmapDescriptorFactory
                                        .fromResource(MapLocation.getIconLocation(loc.getType()));
                                MarkerOptions marker = new MarkerOptions()
                                        .position(new LatLng(loc.getLatitude(), loc.getLongitude()))
                                        .title(loc.getName())
                                        .icon(icon);
                                mMap.addMarker(marker);
                            }
                        }
                    }
                    // Without a fix there is no perimeter to zoom on
                    if (mLastKnownLocation == null) {
                        adjustMap(arrayOfLocations);
                    }
                    // Closes the dialog only after the redraw, so the new radius is already
                    // visible.
                    dialog.cancel();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shows the subcategories of category in a two-column grid, and the adapter records the
     * choice. On dismissal, no choice pops this fragment off the back stack. Otherwise the chosen
     * subcategory is fetched, and the pair category 2 with subcategory 10 goes to the bus feed
     * instead of the place feed.
     */
    private void dialogFilterByCategory(final int category) {
        AlertDialog.Builder b = new AlertDialog.Builder(getContext());
        View dialogPerimeterView = inflater.inflate(R.layout.dialog_choose_subcategory, null);
        RecyclerView GridSubcategories = (RecyclerView) dialogPerimeterView.findViewById(R.id.recycler_view_subcategories);
        ArrayList<SubCategory> sublist = SubCategory.createSubcategoriesByIndex(getContext(), category);
        final AdapterSubCategory adapter = new AdapterSubCategory(getContext(), sublist);
        GridSubcategories.setAdapter(adapter);
        GridSubcategories.setLayoutManager(new GridLayoutManager(getContext(), 2));
        b.setView(dialogPerimeterView);
        final AlertDialog dialog = b.create();
        // The adapter receives the dialog so that a selection in the grid can act on it.
        adapter.setDialog(dialog);
        // A transparent window background lets only the inflated layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // -1 means the dialog closed without a selection.
                if (adapter.getSelectedId() == -1) {
                    getFragmentManager().popBackStack();
                } else {
                    if (isNetworkAvailable()) {
                        if (adapter.getSelectedId() == 10 && category == 2) {
                            isInBusCategory = true;
                            getLocationOfBus();
                        } else {
                            getLocationsByCategory(adapter.getSelectedId());
                        }
                    } else {
                        // Offline: the kind-0 warning is shown, and when it is dismissed the
                        // network is checked once more; if still offline, the fragment is popped.
                        WarningDialog w = new WarningDialog(0, getContext());
                        w.initView();
                        w.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (isNetworkAvailable()) {
                                    if (adapter.getSelectedId() == 10 && category == 2) {
                                        isInBusCategory = true;
                                        getLocationOfBus();
                                    } else {
                                        getLocationsByCategory(adapter.getSelectedId());
                                    }
                                } else {
                                    getFragmentManager().popBackStack();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * If the permission is already held, only the flag is set. Otherwise the request runs
     * asynchronously and the flag stays false until onRequestPermissionsResult grants it.
     */
    private void getLocationPermission() {
        if (ContextCompat.checkSelfPermission(this.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            LocationPermissionGranted = true;
        } else {
            requestPermissions(
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Cleared first, so that another request code or a denial leaves it false.
        LocationPermissionGranted = false;
        switch (requestCode) {
            case PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION: {
                // An empty result array, which Android delivers when the request is interrupted,
                // counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LocationPermissionGranted = true;
                    // The map may not exist yet; in that case onMapReady turns the layer on itself
                    // from the flag.
                    if (mMap != null) {
                        mMap.setMyLocationEnabled(true);
                    }
                }
            }
        }
        getUserVisibleHint();
    }

    /**
     * In place mode, the first click on a marker records its index and a second click on the same
     * marker opens LocationDetailFragment. In bus mode, a click clears the map and loads the
     * clicked station's line. Returning false also lets the map run its default marker handling.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (!isInBusCategory) {
            // The result is used directly as an index into arrayOfLocations.
            int id = MapLocation.getIdFromPosition(arrayOfLocations, marker.getPosition());
            // A second click on the same marker opens its detail page
            if (LastClickedMarker == id) {
                Fragment fragment;
                if (searchedLocation != null) {
                    fragment = new LocationDetailFragment(searchedLocation);
                } else {
                    // A position that matches no stored place comes back as -1 and opens the first
                    // place instead, which relies on the list holding at least one entry.
                    if (id == -1) {
                        id = 0;
                    }
                    fragment = new LocationDetailFragment(arrayOfLocations.get(id));
                }
                FragmentTransaction f_transaction = getActivity().getSupportFragmentManager().beginTransaction();
                // Using add rather than replace keeps this fragment and its map underneath, and
                // the back stack entry makes Back return to the map.
                f_transaction.add(R.id.content_frame, fragment, LocationDetailFragment.class.getName());
                f_transaction.addToBackStack(LocationDetailFragment.class.getName());
                f_transaction.commit();
            } else {
                // A click on a different marker only arms it, so each new marker needs two clicks.
                LastClickedMarker = id;
            }

        } else {
            // Cleared before loading so that the previous line's markers disappear.
            mMap.clear();
            // -1 when no station sits at the clicked position; nothing is then loaded and the map
            // stays empty.
            final int id = BusStation.getIdFromPosition(busStationArrayList, marker.getPosition());
            Log.i("BUS_JSON", "ID : " + id);
            if (id > -1) {
                if (isNetworkAvailable()) {
                    // The station id is sent as bus_id, so the reply holds a flat list of station
                    // objects instead of the nested lists returned for all.
                    getLocationOfBus("" + id);
                } else {
                    WarningDialog w = new WarningDialog(0, getContext());
                    w.initView();
                    w.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (isNetworkAvailable()) {
                                getLocationOfBus("" + id);
                            } else {
                                getFragmentManager().popBackStack();
                            }
                        }
                    });
                }
            }
        }
        return false;
    }

    /**
     * Runs once the map is ready. It enables the my-location layer if the permission is held,
     * hides the built-in locate button, recentres on the device, and then starts exactly one
     * content mode, in priority order: category, searched location, single place, all places.
     * MissingPermission is suppressed because the layer is enabled only behind the flag.
     */
    @Override
    @SuppressLint("MissingPermission")
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnMarkerClickListener(this);
        if (LocationPermissionGranted) {
            mMap.setMyLocationEnabled(true);
        }
        // The built-in button is turned off because actionButton performs the same recentring.
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        if (isLocationEnabled()) {
            getDeviceLocation(true);
        } else {
            WarningDialog w = new WarningDialog(1, getContext());
            w.initView();
            w.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (isLocationEnabled()) {
                        getDeviceLocation(true);
                    } else {
                        Toast.makeText(getContext(), "Autorisez votre appareil à activer la localisation", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        if (category != -1) {
            dialogFilterByCategory(category);
            // Reset so that a later onMapReady on this retained instance skips the chooser and
            // falls through to the other branches.
            category = -1;
        } else if (searchedLocation != null) {
            moveToLocation();
        } else if (eventFrag) {
            if (isNetworkAvailable()) {
                getLocationById(locationId);
            } else {
                WarningDialog w = new WarningDialog(0, getContext());
                w.initView();
                w.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // If the network is still off after the warning, the fragment is popped.
                        if (!isNetworkAvailable()) {
                            getFragmentManager().popBackStack();
                        } else {
                            getLocationById(locationId);
                        }
                    }
                });
            }
        } else {
            if (isNetworkAvailable()) {
                getAllLocations();
            } else {
                WarningDialog w = new WarningDialog(0, getContext());
                w.initView();
                w.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (!isNetworkAvailable()) {
                            getFragmentManager().popBackStack();
                        } else {
                            getAllLocations();
                        }
                    }
                });
            }

        }
    }


    /**
     * Centres on the searched location at DEFAULT_ZOOM and places its marker with the icon for its
     * type. No request is needed, so the spinner is hidden at once. It needs mMap, which holds
     * because only onMapReady calls it.
     */
    private void moveToLocation() {
        mMap.moveCamera(CameraUpdateFactory
                .newLatLngZoom(new LatLng(searchedLocation.getLatitude(), searchedLocation.getLongitude()), DEFAULT_ZOOM));
        MarkerOptions marker = new MarkerOptions()
                .position(new LatLng(searchedLocation.getLatitude(), searchedLocation.getLongitude()))
                .title(searchedLocation.getName())
                .icon(BitmapDescriptorFactory.fromResource(MapLocation.getIconLocation(searchedLocation.getType())));
        mMap.addMarker(marker);
        progressView.setVisibility(View.GONE);
    }

    /**
     * Asks the fused provider for its last known location and stores it in the static
     * mLastKnownLocation for the perimeter filter. When zoom is true and the map exists, the
     * camera moves there. Without the permission it requests the permission instead, so the caller
     * must act again after the grant. A failed task moves the camera to mDefaultLocation.
     */
    private void getDeviceLocation(final boolean zoom) {
        try {
            if (LocationPermissionGranted) {
                Task<Location> locationResult = mFusedLocationProviderClient.getLastLocation();
                // The listener is tied to the activity, so Play services drop it when that
                // activity stops.
                locationResult.addOnCompleteListener(this.getActivity(), new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {
                        if (task.isSuccessful()) {
                            // A successful task can still carry a null location when no fix
                            // exists; getLatitude then throws below, the empty catch leaves the
                            // camera unchanged, and mLastKnownLocation stays null.
                            mLastKnownLocation = task.getResult();
                            if (zoom) {
                                if (mMap != null) {
                                    try {
                                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                                                new LatLng(mLastKnownLocation.getLatitude(), mLastKnownLocation.getLongitude()), DEFAULT_ZOOM));
                                    } catch (Exception ex) {

                                    }
                                }
                            }
                        } else {
                            Log.d(MapFragment.class.getName(), "Current location is null. Using defaults.");
                            Log.e(MapFragment.class.getName(), "Exception: %s", task.getException());
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mDefaultLocation, DEFAULT_ZOOM));
                            mMap.getUiSettings().setMyLocationButtonEnabled(false);
                        }
                    }
                });
            } else {
                getLocationPermission();
            }
        } catch (SecurityException e) {
            Log.e("Exception: %s", e.getMessage());
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The camera and the last fix are saved only once the map exists.
        if (mMap != null) {
            outState.putParcelable(KEY_CAMERA_POSITION, mMap.getCameraPosition());
            outState.putParcelable(KEY_LOCATION, mLastKnownLocation);
            super.onSaveInstanceState(outState);
        }
    }

    /**
     * Fetches every place, appends each one to arrayOfLocations, and adds a marker whose icon is
     * chosen by type. It then fits the camera around all of them and hides the spinner. The
     * request goes on the shared queue from Controller, and Volley delivers both callbacks on the
     * main thread.
     */
    void getAllLocations() {
        String url = "http://api.mapservice.example/mobiles/fetchLocations.php";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray resultsArray = response.getJSONArray("result");
                            for (int i = 0; i < resultsArray.length(); i++) {
                                JSONObject obj = resultsArray.getJSONObject(i);
                                arrayOfLocations.add(new MapLocation(obj.getInt("ID_"), obj.getString("Name"), obj.getInt("type"),
                                        obj.getDouble("latitude"), obj.getDouble("longitude")));


                                // Reads back entry i, which is the object just added only when
                                // arrayOfLocations was empty before this response arrived.
                                BitmapDescriptor icon = BitmapDescriptorFactory
                                        .fromResource(MapLocation.getIconLocation(arrayOfLocations.get(i).getType()));
                                LatLng latLng = new LatLng(arrayOfLocations.get(i).getLatitude(),
                                        arrayOfLocations.get(i).getLongitude());
                                MarkerOptions marker = new MarkerOptions()
                                        .position(latLng)
                                        .title(arrayOfLocations.get(i).getName())
                                        .icon(icon);
                                mMap.addMarker(marker);
                            }

                            adjustMap(arrayOfLocations);
                            progressView.setVisibility(View.GONE);


                        } catch (JSONException e) {
                            Toast.makeText(getContext(), "Something wrong happened", Toast.LENGTH_SHORT).show();
                            progressView.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressView.setVisibility(View.GONE);
                // The callback can arrive after the fragment has detached, when getContext returns
                // null.
                if (getContext() != null) {
                    Toast.makeText(getContext(), "Something wrong happened", Toast.LENGTH_SHORT).show();
                }
            }
        });
        Controller.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Fetches one place by id. Here result is a single object rather than an array; it is appended
     * and marked, but the camera is not moved to it.
     */
    private void getLocationById(int lid) {
        String url = "http://api.mapservice.example/mobiles/fetchLocations.php?lid=" + lid;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject object = response.getJSONObject("result");

                            MapLocation mapLocation = new MapLocation(object.getInt("ID_"), object.getString("Name"), object.getInt("type"),
                                    object.getDouble("latitude"), object.getDouble("longitude"));
                            arrayOfLocations.add(mapLocation);
                            BitmapDescriptor icon = BitmapDescriptorFactory
                                    .fromResource(MapLocation.getIconLocation(mapLocation.getType()));
                            MarkerOptions marker = new MarkerOptions()
                                    .position(new LatLng(mapLocation.getLatitude(), mapLocation.getLongitude()))
                                    .title(mapLocation.getName())
                                    .icon(icon);
                            mMap.addMarker(marker);
                            progressView.setVisibility(View.GONE);

                        } catch (JSONException e) {
                            Toast.makeText(getContext(), "Something wrong happened", Toast.LENGTH_SHORT).show();
                            progressView.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressView.setVisibility(View.GONE);
                if (getContext() != null) {
                    Toast.makeText(getContext(), "Something wrong happened", Toast.LENGTH_SHORT).show();
                }
            }
        });
        Controller.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Same flow as getAllLocations, limited by the lcat query parameter, with the same need for an
     * empty list before the loop indexes by i. The parameter shadows the category field.
     */
    private void getLocationsByCategory(final int category) {
        final String url = "http://api.mapservice.example/mobiles/fetchLocations.php?lcat=" + category;
        Log.i("SELECT_CAT", "http://api.mapservice.example/mobiles/fetchLocations.php?lcat=" + category);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.i("JSONResponse", "URL : " + url);
                            Log.i("JSONResponse", "" + response.toString());
                            JSONArray resultsArray = response.getJSONArray("result");
                            for (int i = 0; i < resultsArray.length(); i++) {
                                JSONObject obj = resultsArray.getJSONObject(i);
                                arrayOfLocations.add(new MapLocation(obj.getInt("ID_"), obj.getString("Name"), obj.getInt("type"),
                                        obj.getDouble("latitude"), obj.getDouble("longitude")));
                                BitmapDescriptor icon = BitmapDescriptorFactory
                                        .fromResource(MapLocation.getIconLocation(arrayOfLocations.get(i).getType()));
                                MarkerOptions marker = new MarkerOptions()
                                        .position(new LatLng(arrayOfLocations.get(i).getLatitude(),
                                                arrayOfLocations.get(i).getLongitude()))
                                        .title(arrayOfLocations.get(i).getName())
                                        .icon(icon);
                                mMap.addMarker(marker);
                            }

                            adjustMap(arrayOfLocations);
                            progressView.setVisibility(View.GONE);

                        } catch (JSONException e) {
                            Toast.makeText(getContext(), "Something wrong happened", Toast.LENGTH_SHORT).show();
                            progressView.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressView.setVisibility(View.GONE);
                if (getContext() != null) {
                    Toast.makeText(getContext(), "Something wrong happened", Toast.LENGTH_SHORT).show();
                }
            }
        });
        Controller.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * The value all asks for every line.
     */
    private void getLocationOfBus() {
        getLocationOfBus("all");
    }

    /**
     * Fetches the stations of one line, or of every line for all. The reply must hold icons, infos
     * with icons_base_url, and result, or a JSONException ends parsing. For all, each result entry
     * is an array of stations; otherwise each entry is one station. Each station is stored and
     * handed, together with the map, to a DownloadMapIconsTask that fetches the base URL plus the
     * station's icon name.
     */
    private void getLocationOfBus(final String busId) {
        String url = "http://api.mapservice.example/mobiles/fetch_bus.php?bus_id=" + busId;
        Log.i("BUS_JSON", "URL : " + url);
        progressView.setVisibility(View.VISIBLE);
        // Replaced before the request, so marker clicks during loading search the new, still empty
        // list.
        busStationArrayList = new ArrayList<>();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray iconsArray = response.getJSONArray("icons");
                            JSONObject infos = response.getJSONObject("infos");
                            String ICON_BASE_URL = infos.getString("icons_base_url");
                            JSONArray mapResults = response.getJSONArray("result");
                            for (int i = 0; i < mapResults.length(); i++) {
                                if (busId.equals("all")) {
                                    JSONArray busStations = mapResults.getJSONArray(i);
                                    for (int s = 0; s < busStations.length(); s++) {
                                        JSONObject stationObj = busStations.getJSONObject(s);
                                        BusStation station = new BusStation();
                                        station.InitFromJsonObject(stationObj);
                                        busStationArrayList.add(station);
                                        DownloadMapIconsTask task = new DownloadMapIconsTask(mMap, station);
                                        task.setContext(getContext());
                                        String url = ICON_BASE_URL + station.getBus_Icon();
                                        task.execute(url);
                                    }

                                } else {
                                    JSONObject stationObj = mapResults.getJSONObject(i);
                                    BusStation station = new BusStation();
                                    station.InitFromJsonObject(stationObj);
                                    busStationArrayList.add(station);
                                    DownloadMapIconsTask task = new DownloadMapIconsTask(mMap, station);
                                    task.setContext(getContext());
                                    String url = ICON_BASE_URL + station.getBus_Icon();
                                    task.execute(url);
                                }
                            }
                            // Fits the camera to the stations' coordinates at once, without
                            // waiting for the icon downloads.
                            adjustMapForBus(busStationArrayList);
                            progressView.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(), "Something wrong happened", Toast.LENGTH_SHORT).show();
                            progressView.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressView.setVisibility(View.GONE);
                if (getContext() != null) {
                    Toast.makeText(getContext(), "Something wrong happened", Toast.LENGTH_SHORT).show();
                }
            }
        });
        Controller.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Builds bounds that cover every location and moves the camera to them with 10 pixels of
     * padding. An empty list is skipped because building empty LatLngBounds throws
     * IllegalStateException.
     */
    private void adjustMap(ArrayList<MapLocation> arrayOfLocations) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (MapLocation me : arrayOfLocations) {
            LatLng ll = new LatLng(me.getLatitude(), me.getLongitude());
            builder.include(ll);
        }
        if (arrayOfLocations.size() > 0) {
            LatLngBounds bounds = builder.build();
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 10);
            mMap.moveCamera(cu);
        }
    }

    /**
     * Same fit as adjustMap, using the bus stations' getLat and getLng.
     */
    private void adjustMapForBus(ArrayList<BusStation> arrayOfLocations) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (BusStation me : arrayOfLocations) {
            LatLng ll = new LatLng(me.getLat(), me.getLng());
            builder.include(ll);
        }
        if (arrayOfLocations.size() > 0) {
            LatLngBounds bounds = builder.build();
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 10);
            mMap.moveCamera(cu);
        }
    }

    /**
     * True only when an active network exists and reports itself connected; it says nothing about
     * whether the server answers.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * On API 19 and above, reads LOCATION_MODE and treats any mode except off as enabled; a
     * missing setting counts as disabled. Older versions read the list of allowed providers and
     * count a non-empty list as enabled.
     */
    public boolean isLocationEnabled() {
        Context context = this.getContext();
        int locationMode = 0;
        String locationProviders;
        boolean ret = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                if (locationMode == Settings.Secure.LOCATION_MODE_OFF)
                    ret = false;
                else ret = true;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                ret = false;
            }
        } else {
            locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            if (TextUtils.isEmpty(locationProviders)) {
                ret = false;
            } else
                ret = true;
        }
        return ret;
    }
}
