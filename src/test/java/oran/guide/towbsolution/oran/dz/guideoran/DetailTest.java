/*
 * Robolectric tests of the location detail screen. Each test launches the app and opens a map from
 * the home screen or from an event card, then uses openDetail to reach LocationDetailFragment by
 * clicking a marker view twice. The tests then read the name, type, description WebView, image
 * pager and contact rows, and check the intents that contact and image taps start. The last test
 * checks that the shown location survives activity recreation. The expected texts and coordinates
 * are those ApiServer serves.
 */
package oran.guide.towbsolution.oran.dz.guideoran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import oran.guide.towbsolution.oran.dz.guideoran.activities.MainActivity;
import oran.guide.towbsolution.oran.dz.guideoran.structure.MapFragment;
import oran.guide.towbsolution.oran.dz.guideoran.structure.detail.LocationDetailFragment;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    /** Taps a marker of the shown map twice and waits for the detail screen's contacts or images. */
    static View openDetail(MainActivity activity, String marker) {
        MapFragment map = (MapFragment) AppDriver.shown(activity);
        // Marker views appear only after the locations response has been applied, so the test
        // waits for the named one first.
        AppDriver.waitFor(() -> AppDriver.find(map.getView(), marker) != null);
        AppDriver.find(map.getView(), marker).performClick();
        // The marker is looked up again before the second click. The detail is expected only after
        // both clicks, and AppDriver.shown runs the looper so the replacing transaction has
        // executed before the cast.
        AppDriver.find(map.getView(), marker).performClick();
        LocationDetailFragment detail = (LocationDetailFragment) AppDriver.shown(activity);
        ViewPager pager = detail.getView().findViewById(R.id.page_frag_detail_location_images);
        // Waiting for a non-empty pager means the detail's network data has been applied before
        // any field is read.
        AppDriver.waitFor(() -> pager.getAdapter().getCount() > 0);
        return detail.getView();
    }

    @Test
    public void detailShowsNameTypeDescriptionImagesAndContacts() {
        MainActivity activity = AppDriver.launch();
        activity.findViewById(R.id.icon_home_map).performClick();
        View detail = openDetail(activity, "Restaurant Le Corsaire");

        assertEquals("Restaurant Le Corsaire", ((TextView) detail.findViewById(R.id.text_detail_name)).getText().toString());
        assertEquals("Restaurant", ((TextView) detail.findViewById(R.id.text_detail_type)).getText().toString());
        // The description is loaded as HTML data rather than from a URL, so the test reads the
        // data string of the last loadDataWithBaseURL call.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.web_frag_detail_fragment_description))
                .getLastLoadDataWithBaseURL().data.contains("Poissons et fruits de mer"));
        // Two pictures are expected for this location, one pager page each.
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.page_frag_detail_location_images)).getAdapter().getCount());
        View page = detail.findViewById(R.id.image_pager_diapo);
        // The page's background is set only once its image has loaded off the main thread, hence
        // the wait.
        AppDriver.waitFor(() -> page.getBackground() != null);
        // The contact container is visible because this location has contacts. The rows' texts
        // appear only once they are bound, so the phone row is awaited.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.contact_layout_container).getVisibility());
        AppDriver.waitFor(() -> AppDriver.find(detail, "0555123456") != null);
    }

    @Test
    public void contactsDialMailAndBrowseAndTheImageAsksForDirections() {
        MainActivity activity = AppDriver.launch();
        activity.findViewById(R.id.icon_home_map).performClick();
        View detail = openDetail(activity, "Restaurant Le Corsaire");
        // Waits for the last of the three contact rows, so all three exist before any is tapped.
        AppDriver.waitFor(() -> AppDriver.find(detail, "http://corsaire.example") != null);

        // Each entry is shown text, expected action and expected data, one per Contact type. Type
        // 0 dials with a tel: URI, type 1 uses SENDTO with the mailto: address, and type 2 views
        // the web address.
        String[][] taps = {{"0555123456", Intent.ACTION_DIAL, "tel:0555123456"},
                {"mailto:contact@corsaire.example", Intent.ACTION_SENDTO, "mailto:contact@corsaire.example"},
                {"http://corsaire.example", Intent.ACTION_VIEW, "http://corsaire.example"}};
        for (String[] tap : taps) {
            ((View) AppDriver.find(detail, tap[0]).getParent().getParent()).performClick();
            // getNextStartedActivity consumes the recorded intent, so each pass sees only the one
            // its own tap started.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(tap[1], started.getAction());
            assertEquals(tap[2], started.getDataString());
        }

        detail.findViewById(R.id.image_fragment_location_detail_location).performClick();
        Intent directions = shadowOf(activity).getNextStartedActivity();
        // The directions intent is pinned to the maps app package. Its daddr holds both
        // coordinates printed with six decimals, so 35.7 becomes 35.700000, followed by the name
        // in parentheses.
        assertEquals("com.google.android.apps.maps", directions.getPackage());
        assertEquals("http://maps.google.com/maps?daddr=35.700000,-0.640000 (Restaurant Le Corsaire)", directions.getDataString());
    }

    @Test
    public void detailOpensFromAnEventsMap() {
        MainActivity activity = AppDriver.launch();
        activity.findViewById(R.id.icon_home_events).performClick();
        // The event card is the title TextView's grandparent. Its location icon opens a map of the
        // event's place, where openDetail taps that place's marker.
        View card = (View) AppDriver.await(activity, "Festival du raï").getParent().getParent();
        card.findViewById(R.id.image_item_even_location).performClick();
        View detail = openDetail(activity, "Jardin Méditerranéen");
        assertEquals("Jardin Méditerranéen", ((TextView) detail.findViewById(R.id.text_detail_name)).getText().toString());
        assertEquals("Parc", ((TextView) detail.findViewById(R.id.text_detail_type)).getText().toString());
    }

    @Test
    public void theDetailComesBackWhenTheSystemRecreatesTheScreen() {
        MainActivity activity = AppDriver.launch();
        activity.findViewById(R.id.icon_home_map).performClick();
        openDetail(activity, "Hôtel Royal");
        // Robolectric keeps the ActivityController in a private field of the activity's shadow.
        // recreate() destroys and rebuilds the activity through saved state, as a configuration
        // change does.
        ActivityController<MainActivity> controller = ReflectionHelpers.getField(shadowOf(activity), "controller");
        // The rebuilt activity must restore the detail fragment from saved state, showing the same
        // location.
        LocationDetailFragment detail = (LocationDetailFragment) AppDriver.shown(controller.recreate().get());
        assertEquals("Hôtel Royal", ((TextView) detail.getView().findViewById(R.id.text_detail_name)).getText().toString());
    }
}
