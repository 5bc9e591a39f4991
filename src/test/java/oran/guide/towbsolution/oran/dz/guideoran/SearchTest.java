/*
 * Drives MainActivity's toolbar search: a submitted query is matched against the locations feed in
 * AppDriver.API.data, the matches fill a ListView, and picking one shows MapFragment centred on
 * it. searchItem leaves the SearchView in the state a user's tap would, which every query test
 * needs first. The malformed-entry test appends to the shared feed and removes the entry in
 * finally. The distance test sets MapFragment's static last location and clears it afterwards.
 */
package oran.guide.towbsolution.oran.dz.guideoran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

import oran.guide.towbsolution.oran.dz.guideoran.activities.MainActivity;
import oran.guide.towbsolution.oran.dz.guideoran.structure.MapFragment;
import oran.guide.towbsolution.oran.dz.guideoran.tools.list.adapters.AdapterSearchList;
import oran.guide.towbsolution.oran.dz.guideoran.tools.objects.MapLocation;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Returns the search menu item expanded, with its SearchView open and holding focus.
     */
    private static MenuItem searchItem(MainActivity activity) {
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search);
        item.expandActionView();
        // The expanded SearchView shows its search button; a tap on it opens and focuses the text box.
        item.getActionView().findViewById(android.content.res.Resources.getSystem().getIdentifier("search_button", "id", "android")).performClick();
        AppDriver.idle();
        // Robolectric's activity reports the focus it is told, not the window's.
        shadowOf(activity).setCurrentFocus(activity.getWindow().getDecorView().findFocus());
        return item;
    }

    @Test
    public void submitListsResultsAndATapOpensTheMapOnIt() {
        MainActivity activity = AppDriver.launch();
        MenuItem item = searchItem(activity);
        SearchView searchView = (SearchView) item.getActionView();
        // Passing true submits the query, as the keyboard's search key would.
        searchView.setQuery("hôtel", true);
        ListView list = activity.findViewById(R.id.search_result_list_view);
        AppDriver.waitFor(() -> list.getAdapter().getCount() == 1);
        AppDriver.await(activity, "Hôtel Royal");
        assertEquals("Hôtel", ((TextView) list.getChildAt(0).findViewById(R.id.text_item_search_location_type)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_container).getVisibility());

        // Position and id 0 stand for a tap on the first row and reach the list's item listener.
        list.performItemClick(list.getChildAt(0), 0, 0);
        MapFragment map = (MapFragment) AppDriver.shown(activity);
        AppDriver.await(activity, "Hôtel Royal");
        // The map is read from the fragment's mMap field by reflection; GoogleMap here keeps the
        // last position moved to, so its target must be the hotel's latitude within 1e-9.
        GoogleMap googleMap = ReflectionHelpers.getField(map, "mMap");
        assertEquals(35.7033, googleMap.getCameraPosition().target.latitude, 1e-9);
        // Picking a result writes its name into the search box and empties the result list.
        assertEquals("Hôtel Royal", searchView.getQuery().toString());
        assertEquals(0, list.getAdapter().getCount());

        // A fresh search then shows that collapsing the search view clears the results as well.
        searchView.setQuery("hôtel", true);
        AppDriver.waitFor(() -> list.getAdapter().getCount() == 1);
        item.collapseActionView();
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void underThreeCharactersNothingIsRequested() {
        MainActivity activity = AppDriver.launch();
        SearchView searchView = (SearchView) searchItem(activity).getActionView();
        searchView.setQuery("hô", true);
        // Both checks run without waiting: under three characters nothing is requested, so neither
        // the loader nor a result ever appears.
        assertEquals(View.GONE, activity.findViewById(R.id.loading_container).getVisibility());
        assertEquals(0, ((ListView) activity.findViewById(R.id.search_result_list_view)).getAdapter().getCount());
    }

    @Test
    public void aMalformedEntryIsSkippedWithAToast() throws Exception {
        // The appended entry carries only ID_, Name and type, with no position, yet it matches the
        // query.
        AppDriver.API.data.getJSONArray("locations").put(new JSONObject("{\"ID_\": 99, \"Name\": \"Hôtel sans position\", \"type\": 4}"));
        try {
            MainActivity activity = AppDriver.launch();
            SearchView searchView = (SearchView) searchItem(activity).getActionView();
            searchView.setQuery("hôtel", true);
            AppDriver.waitFor(() -> "Cannot cast json data".equals(ShadowToast.getTextOfLatestToast()));
            ListView list = activity.findViewById(R.id.search_result_list_view);
            assertEquals(1, list.getAdapter().getCount());
            assertNotNull(AppDriver.await(activity, "Hôtel Royal"));
        } finally {
            // Removes the last element, the one appended above, since the array is shared by later
            // tests.
            AppDriver.API.data.getJSONArray("locations").remove(AppDriver.API.data.getJSONArray("locations").length() - 1);
        }
    }

    @Test
    public void distanceIsInMetresUnderOneKilometreElseInKilometres() {
        Location here = new Location("gps");
        here.setLatitude(35.7000);
        here.setLongitude(-0.6400);
        MapFragment.mLastKnownLocation = here;
        // 0.0009 degrees of latitude is just under 100 m and shows as 99 MTR; 0.0225 degrees is
        // about 2.5 km and shows in KLM with two decimals.
        AdapterSearchList adapter = new AdapterSearchList(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(
                new MapLocation(1, "Près", 0, 35.7009, -0.6400), new MapLocation(2, "Loin", 4, 35.7225, -0.6400))));
        try {
            assertEquals("à 99 MTR", distance(adapter, 0));
            // The decimal separator depends on the locale, hence [.,]; the actual text serves as
            // the failure message.
            assertTrue(distance(adapter, 1), distance(adapter, 1).matches("à 2[.,]50 KLM"));
        } finally {
            MapFragment.mLastKnownLocation = null;
        }
    }

    private static String distance(AdapterSearchList adapter, int position) {
        // A null convertView makes the adapter build a fresh row, and the FrameLayout serves as
        // the parent to inflate against.
        View row = adapter.getView(position, null, new android.widget.FrameLayout(RuntimeEnvironment.getApplication()));
        return ((TextView) row.findViewById(R.id.text_item_search_location_distance)).getText().toString();
    }
}
