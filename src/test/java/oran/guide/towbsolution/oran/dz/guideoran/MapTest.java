/*
 * Robolectric tests of MapFragment. The markers helper reads marker titles from the first child of
 * the map fragment's view, where each map object is a TextView, and skips entries whose text
 * starts with one set character. openMap clicks a home tile and waits for an exact marker count.
 * The tests cover the whole map with its perimeter filter, the location permission and the
 * my-location button, category maps with their sub-category picker, bus lines, and MapAddress's
 * fixed marker list.
 */
package oran.guide.towbsolution.oran.dz.guideoran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import oran.guide.towbsolution.oran.dz.guideoran.activities.MainActivity;
import oran.guide.towbsolution.oran.dz.guideoran.structure.HomeFragment;
import oran.guide.towbsolution.oran.dz.guideoran.structure.MapFragment;
import oran.guide.towbsolution.oran.dz.guideoran.tools.MapAddress;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

    /** The titles of the markers the map shows. */
    static List<String> markers(MapFragment map) {
        // The map is the child fragment with id map, and its view's first child is the column of
        // marker texts. Every child is cast to TextView, so any other view kind there would throw.
        ViewGroup column = (ViewGroup) ((ViewGroup) map.getChildFragmentManager().findFragmentById(R.id.map).getView()).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < column.getChildCount(); i++) {
            String title = ((TextView) column.getChildAt(i)).getText().toString();
            // Entries whose text starts with this character are left out, so only marker titles
            // are counted, and counts such as 7 or 5 refer to markers alone.
            if (!title.startsWith("\u25CB")) titles.add(title);
        }
        return titles;
    }

    static MapFragment openMap(MainActivity activity, int tile, int markerCount) {
        activity.findViewById(tile).performClick();
        MapFragment map = (MapFragment) AppDriver.shown(activity);
        // A count of 0 means no wait. Category maps first show a sub-category picker and have no
        // markers until one is chosen.
        if (markerCount > 0) AppDriver.waitFor(() -> markers(map).size() == markerCount);
        return map;
    }

    @Test
    public void wholeMapShowsEveryLocationAndThePerimeterFilterKeepsThoseInside() {
        MainActivity activity = AppDriver.launch();
        // The fix is set before the map opens, so the perimeter filter later centres on it.
        AppDriver.setFix(35.7000, -0.6400);
        MapFragment map = openMap(activity, R.id.icon_home_map, 7);
        GoogleMap googleMap = ReflectionHelpers.getField(map, "mMap");
        // Before filtering, the camera latitude differs from the fix's 35.7, so the later
        // assertions show the filter moved it.
        assertEquals(35.7290, googleMap.getCameraPosition().target.latitude, 1e-9);

        map.getView().findViewById(R.id.filter_fragment_action_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) dialog.findViewById(R.id.seekArc)).setProgress(12);
        assertEquals("1,920 mtr", ((TextView) dialog.findViewById(R.id.text_perimeter_value)).getText().toString());
        dialog.findViewById(R.id.action_perimeter_dialog_done).performClick();

        // Of the 7 locations, 5 lie inside the 1,920 m circle around the fix.
        assertEquals(5, markers(map).size());
        assertTrue(markers(map).contains("Hôtel Royal"));
        Circle circle = ReflectionHelpers.getField(map, "circle");
        assertEquals(1920, circle.getRadius(), 0);
        // The circle and the camera both centre exactly on the fix, with the camera at zoom 15.
        assertEquals(35.7000, circle.getCenter().latitude, 0);
        assertEquals(35.7000, googleMap.getCameraPosition().target.latitude, 0);
        assertEquals(15, googleMap.getCameraPosition().zoom, 0);
    }

    @Test
    public void myLocationAsksThePermissionThenMovesToTheFix() {
        MainActivity activity = AppDriver.launch();
        AppDriver.setFix(35.6990, -0.6350);
        // The permission is denied after launch, so the map must ask for it when it opens.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.findViewById(R.id.icon_home_map).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        // The map asks once as it opens; the user grants that request.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        MapFragment map = (MapFragment) AppDriver.shown(activity);
        // Markers still load while the permission request is pending.
        AppDriver.waitFor(() -> markers(map).size() == 7);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The result reaches the activity, and the map must react to it. A grant turns on the
        // map's my-location layer, read here by reflection.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(ReflectionHelpers.getField(ReflectionHelpers.getField(map, "mMap"), "myLocationEnabled"));

        // The my-location button moves the camera to the last fix at zoom 14, one level wider than
        // the perimeter view's 15.
        map.getView().findViewById(R.id.map_fragment_action_button).performClick();
        // Runs the looper so the camera update has been applied before its position is read.
        AppDriver.idle();
        CameraPosition camera = ((GoogleMap) ReflectionHelpers.getField(map, "mMap")).getCameraPosition();
        assertEquals(35.6990, camera.target.latitude, 0);
        assertEquals(14, camera.zoom, 0);

        // With location off, the same button shows the location warning instead of moving the
        // camera.
        AppDriver.setLocation(false);
        map.getView().findViewById(R.id.map_fragment_action_button).performClick();
        assertEquals("La localisation n'est pas activée",
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.text_message)).getText().toString());
    }

    @Test
    public void aCategoryShowsItsSubCategoriesAndThePickedOnesLocations() {
        MainActivity activity = AppDriver.launch();
        MapFragment map = openMap(activity, R.id.icon_home_restaurant, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        RecyclerView choices = dialog.findViewById(R.id.recycler_view_subcategories);
        // The restaurant category offers 4 sub-categories, and each row shows an icon beside its
        // name.
        assertEquals(4, choices.getAdapter().getItemCount());
        TextView restaurant = AppDriver.find(choices, "Restaurant");
        assertNotNull(((ImageView) ((ViewGroup) restaurant.getParent()).findViewById(R.id.image_subcategory_icon)).getDrawable());
        ((ViewGroup) restaurant.getParent()).performClick();
        AppDriver.waitFor(() -> markers(map).size() == 1);
        assertEquals("Restaurant Le Corsaire", markers(map).get(0));

        activity.onBackPressed();
        openMap(activity, R.id.icon_home_hotel, 0);
        // Dismissing the picker without a choice leaves the map and returns to the home screen.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        assertTrue(AppDriver.shown(activity) instanceof HomeFragment);
    }

    @Test
    public void busShowsEveryLineThenATappedStationsLine() {
        MainActivity activity = AppDriver.launch();
        MapFragment map = openMap(activity, R.id.icon_home_transport, 0);
        ((ViewGroup) AppDriver.find(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.recycler_view_subcategories), "Bus").getParent()).performClick();
        AppDriver.waitFor(() -> markers(map).size() == 5);
        TextView station = AppDriver.find(map.getView(), "Bus : A , Station Gambetta");
        // Station titles carry a left compound drawable at index 0, the marker icon.
        assertNotNull(station.getCompoundDrawables()[0]);

        // Tapping a station narrows the map to the 3 stations of its line, whose titles all share
        // the line prefix, and moves the camera.
        station.performClick();
        AppDriver.waitFor(() -> markers(map).size() == 3);
        assertTrue(markers(map).stream().allMatch(title -> title.startsWith("Bus : A")));
        assertEquals(35.7035, ((GoogleMap) ReflectionHelpers.getField(map, "mMap")).getCameraPosition().target.latitude, 1e-9);
        // The shown line's stations are known too: a tap on one shows that line again.
        AppDriver.find(map.getView(), "Bus : A , Station Gambetta").performClick();
        // The count stays 3, showing the tap selected the same line again and did not go back to
        // every line.
        AppDriver.waitFor(() -> markers(map).size() == 3);
    }

    @Test
    public void mapAddressGivesItsMarkersToACaller() {
        // A static list built without any activity. The test checks its size and the first
        // marker's title and longitude exactly.
        ArrayList<MarkerOptions> markers = MapAddress.getListOfAddress();
        assertEquals(6, markers.size());
        assertEquals("Royal", markers.get(0).getTitle());
        assertEquals(-0.6521933, markers.get(0).getPosition().longitude, 0);
    }
}
