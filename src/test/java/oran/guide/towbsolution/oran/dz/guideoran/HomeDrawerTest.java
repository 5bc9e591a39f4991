/*
 * Robolectric tests of navigation from MainActivity: the nine home tiles, the eleven drawer
 * entries, WarningDialog's two settings shortcuts, and the rows of AdapterMenu and
 * AdapterHomeMenu. The opening helper names the shown fragment by its class plus, for a
 * MapFragment, its private category field read by reflection. A single string comparison then
 * checks both the screen and the category it was opened with. The tests also check that map tiles
 * show a location warning instead of a map while location is off. They further check that Back
 * closes an open drawer before leaving a screen, and that Home from the drawer empties the back
 * stack.
 */
package oran.guide.towbsolution.oran.dz.guideoran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicBoolean;

import oran.guide.towbsolution.oran.dz.guideoran.activities.MainActivity;
import oran.guide.towbsolution.oran.dz.guideoran.structure.AboutUsFragment;
import oran.guide.towbsolution.oran.dz.guideoran.structure.HomeFragment;
import oran.guide.towbsolution.oran.dz.guideoran.structure.MapFragment;
import oran.guide.towbsolution.oran.dz.guideoran.tools.list.WarningDialog;
import oran.guide.towbsolution.oran.dz.guideoran.tools.list.adapters.AdapterHomeMenu;
import oran.guide.towbsolution.oran.dz.guideoran.tools.list.adapters.AdapterMenu;
import oran.guide.towbsolution.oran.dz.guideoran.tools.list.holders.ViewHolderHomeMenu;
import oran.guide.towbsolution.oran.dz.guideoran.tools.list.holders.ViewHolderMenu;

@RunWith(RobolectricTestRunner.class)
public class HomeDrawerTest {

    /** The screen now opening: its class, and for a map the category it was given (-2 for other screens). */
    private static String opening(MainActivity activity) {
        // Executes the transaction the click committed, so findFragmentById returns the new screen
        // and not the one it replaces.
        activity.getSupportFragmentManager().executePendingTransactions();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The restaurant tile opens a MapFragment with category 0, giving "MapFragment0". The
        // whole-map tile gives "MapFragment-1", and a HomeFragment, having no category, gives
        // "HomeFragment-2".
        int category = shown instanceof MapFragment ? ReflectionHelpers.getField(shown, "category") : -2;
        return shown.getClass().getSimpleName() + category;
    }

    @Test
    public void homeTilesOpenTheirScreensAndMapTilesNeedLocation() {
        MainActivity activity = AppDriver.launch();
        int[] tiles = {R.id.icon_home_actuality, R.id.icon_home_events, R.id.icon_home_map, R.id.icon_home_restaurant,
                R.id.icon_home_hotel, R.id.icon_home_transport, R.id.icon_home_shop, R.id.icon_home_loisir, R.id.icon_home_park};
        // Entry i is the screen tile i must open. The category tiles give categories 0 to 5 in
        // order, and the whole map is -1.
        String[] screens = {"ActualityFragment-2", "EventsFragment-2", "MapFragment-1", "MapFragment0", "MapFragment1",
                "MapFragment2", "MapFragment3", "MapFragment4", "MapFragment5"};
        for (int i = 0; i < tiles.length; i++) {
            activity.findViewById(tiles[i]).performClick();
            assertEquals(screens[i], opening(activity));
            // Lets the opened screen finish its start-up work before it is popped, so nothing it
            // posted runs against the next screen.
            AppDriver.idle();
            // Popping returns to home, so the next tile can be found there. This relies on each
            // tile adding its transaction to the back stack.
            activity.getSupportFragmentManager().popBackStackImmediate();
        }

        // With location off, a map tile must show the location warning instead of opening a map.
        AppDriver.setLocation(false);
        activity.findViewById(R.id.icon_home_map).performClick();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("La localisation n'est pas activée", ((TextView) warning.findViewById(R.id.text_message)).getText().toString());
        // Closing the warning while location is still off shows the toast and leaves the home
        // screen in place.
        warning.findViewById(R.id.text_close_dialog).performClick();
        AppDriver.idle();
        assertEquals("Autorisez votre appareil à activer la localisation", ShadowToast.getTextOfLatestToast());
        assertTrue(AppDriver.shown(activity) instanceof HomeFragment);

        // Same tile, but location is switched on before the warning is closed. Closing it then
        // opens the whole map, which shows the close handler checks location again at that moment
        // and not when the dialog opened.
        activity.findViewById(R.id.icon_home_map).performClick();
        AppDriver.setLocation(true);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.text_close_dialog).performClick();
        AppDriver.idle();
        assertEquals("MapFragment-1", opening(activity));
    }

    @Test
    public void drawerEntriesOpenTheirScreensAndBackClosesTheDrawerFirst() {
        MainActivity activity = AppDriver.launch();
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        int[] entries = {R.id.nav_actuality, R.id.nav_event, R.id.nav_map, R.id.nav_category_manger, R.id.nav_category_hotel,
                R.id.nav_category_transport, R.id.nav_category_shopping, R.id.nav_category_nature, R.id.nav_category_loisirs,
                R.id.nav_home, R.id.nav_about_us};
        // Unlike the home tiles, the drawer's nature entry opens category 5 and its leisure entry
        // 4. This list follows the menu order, not the category numbers.
        String[] screens = {"ActualityFragment-2", "EventsFragment-2", "MapFragment-1", "MapFragment0", "MapFragment1",
                "MapFragment2", "MapFragment3", "MapFragment5", "MapFragment4", "HomeFragment-2", "AboutUsFragment-2"};
        for (int i = 0; i < entries.length; i++) {
            // Entries are fired through the menu without opening the drawer, and nothing is popped
            // between them, so each screen replaces the previous one in turn.
            navigation.getMenu().performIdentifierAction(entries[i], 0);
            assertEquals(screens[i], opening(activity));
            AppDriver.idle();
        }
        // The about screen is opened last, so its app-name text must be visible once it has drawn.
        assertNotNull(AppDriver.await(activity, "Guide Oran"));

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opened without animation so it is open at once. The Back press that follows must start
        // closing it instead of leaving the screen.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // The drawer slides closed as it is drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(drawer.getWidth(), drawer.getHeight(), Bitmap.Config.ARGB_8888));
        // Each pass draws the whole window so the drawer's close animation advances. isDrawerOpen
        // turns false only once the drawer has finished closing.
        AppDriver.waitFor(() -> {
            activity.getWindow().getDecorView().draw(canvas);
                return !drawer.isDrawerOpen(GravityCompat.START);
        });
        // The first Back only closed the drawer, so the about screen is still shown.
        assertTrue(AppDriver.shown(activity) instanceof AboutUsFragment);
        activity.onBackPressed();
        assertFalse(AppDriver.shown(activity) instanceof AboutUsFragment);

        // Home from the drawer goes back to the one home screen.
        navigation.getMenu().performIdentifierAction(R.id.nav_home, 0);
        assertEquals("HomeFragment-2", opening(activity));
        // Going home from the drawer clears the back stack, so Back from home cannot return to an
        // earlier screen.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        // Exactly one HomeFragment is attached, so home is not stacked on top of an earlier home.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomeFragment).count());
    }

    @Test
    public void warningDialogOpensSettingsAndCloses() {
        MainActivity activity = AppDriver.launch();
        // Mode 0 is the Wi-Fi warning and mode 1 the location warning, as the settings actions
        // their params buttons start show.
        WarningDialog wifi = new WarningDialog(0, activity);
        // initView builds the dialog, so getDialog is used only after it.
        wifi.initView();
        wifi.getDialog().findViewById(R.id.text_params).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        WarningDialog location = new WarningDialog(1, activity);
        location.initView();
        location.getDialog().findViewById(R.id.text_params).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        AtomicBoolean dismissed = new AtomicBoolean();
        // The listener is set before the close click so the test can tell the dialog was
        // dismissed, not only hidden.
        location.getDialog().setOnDismissListener(dialog -> dismissed.set(true));
        location.getDialog().findViewById(R.id.text_close_dialog).performClick();
        // Dialog dismiss callbacks are posted to the main looper, so it is run before the flag is
        // read.
        AppDriver.idle();
        assertFalse(location.getDialog().isShowing());
        assertTrue(dismissed.get());
    }

    @Test
    public void menuAdaptersBindTheirRowsAndOpenTheirScreens() {
        MainActivity activity = AppDriver.launch();
        FrameLayout parent = new FrameLayout(activity);
        AdapterMenu menu = new AdapterMenu(activity, activity);
        // The side menu lists nine rows, and row 5 is transport, which opens MapFragment with
        // category 2.
        assertEquals(9, menu.getItemCount());
        RecyclerView.ViewHolder row = menu.onCreateViewHolder(parent, 0);
        menu.onBindViewHolder((ViewHolderMenu) row, 5);
        assertEquals("Transport", ((TextView) row.itemView.findViewById(R.id.text_item_menu)).getText().toString());
        assertNotNull(((ImageView) row.itemView.findViewById(R.id.image_menu_icon)).getDrawable());
        // The whole row takes the click and commits the screen change at once; opening executes
        // it.
        row.itemView.performClick();
        assertEquals("MapFragment2", opening(activity));

        // The icons come from the array passed in, so the count equals its length, here 2. Tile 1
        // opens the events screen.
        AdapterHomeMenu home = new AdapterHomeMenu(activity, new int[]{R.drawable.ic_star, R.drawable.ic_event_}, activity);
        assertEquals(2, home.getItemCount());
        ViewHolderHomeMenu tile = home.onCreateViewHolder(parent, 0);
        home.onBindViewHolder(tile, 1);
        assertNotNull(tile.getImageView().getDrawable());
        tile.getImageView().performClick();
        assertEquals("EventsFragment-2", opening(activity));
    }
}
