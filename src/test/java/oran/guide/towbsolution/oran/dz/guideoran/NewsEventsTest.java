/*
 * Walks MainActivity through its news and events screens under Robolectric, against the feeds held
 * in AppDriver.API.data. Each test taps a home icon, waits for a title known to be in a feed, then
 * checks paging, image loading, the intents a tap starts and the hand-off to the map. Tests that
 * break a feed restore it in finally, which keeps the shared data whole for later tests.
 */
package oran.guide.towbsolution.oran.dz.guideoran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import oran.guide.towbsolution.oran.dz.guideoran.activities.MainActivity;
import oran.guide.towbsolution.oran.dz.guideoran.structure.HomeFragment;
import oran.guide.towbsolution.oran.dz.guideoran.structure.MapFragment;

@RunWith(RobolectricTestRunner.class)
public class NewsEventsTest {

    @Test
    public void newsShowsAPageThenLoadsMoreAndOpensAnArticle() {
        MainActivity activity = AppDriver.launch();
        activity.findViewById(R.id.icon_home_actuality).performClick();
        TextView title = AppDriver.await(activity, "Le tramway prolongé");
        RecyclerView list = activity.findViewById(R.id.news_list_recycler);
        // Five articles on the first page; the load-more tap below must bring the count to seven,
        // so page two adds two.
        assertEquals(5, list.getAdapter().getItemCount());
        // The title's parent is the article row, which also holds its image view.
        ImageView image = ((View) title.getParent()).findViewById(R.id.article_image);
        AppDriver.waitFor(() -> image.getDrawable() != null);
        assertEquals(View.GONE, activity.findViewById(R.id.progress_container).getVisibility());

        activity.findViewById(R.id.get_more_container).performClick();
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 7);

        ((View) title.getParent()).performClick();
        // A tap on the row starts an ACTION_VIEW intent on the article's own link, which leaves
        // the app.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://news.guide.example/1", opened.getDataString());
    }

    @Test
    public void eventCardsShowTheirBadgeOpenTheirUrlAndTheirPlace() throws Exception {
        // A fresh image URL, which Picasso's memory cache can't answer at once.
        AppDriver.API.data.getJSONArray("events").getJSONObject(0).put("event_image", "http://media.guide.example/images/event.png?e=" + System.nanoTime());
        MainActivity activity = AppDriver.launch();
        activity.findViewById(R.id.icon_home_events).performClick();
        // The title's grandparent is the whole event card, which holds the badge, place and image
        // views read below.
        View card = (View) AppDriver.await(activity, "Festival du raï").getParent().getParent();
        // Picasso holds the card's image target weakly: the card must keep it through a collection.
        System.gc();
        assertEquals("05", ((TextView) card.findViewById(R.id.text_item_event_day)).getText().toString());
        assertEquals("Mar", ((TextView) card.findViewById(R.id.text_item_event_month)).getText().toString());
        assertEquals("Jardin Méditerranéen", ((TextView) card.findViewById(R.id.text_item_event_location_name)).getText().toString());
        // The event image lands as the view's background, not as an ImageView drawable, and only
        // once its load finishes.
        AppDriver.waitFor(() -> card.findViewById(R.id.image_event).getBackground() != null);

        card.performClick();
        assertEquals("http://www.festival.example/rai", shadowOf(activity).getNextStartedActivity().getDataString());

        // The place icon instead swaps the shown fragment for MapFragment, whose view must come to
        // list the event's place.
        card.findViewById(R.id.image_item_even_location).performClick();
        MapFragment map = (MapFragment) AppDriver.shown(activity);
        AppDriver.waitFor(() -> AppDriver.find(map.getView(), "Jardin Méditerranéen") != null);
    }

    @Test
    public void aFailedPageShowsLoadMoreAgainToRetry() throws Exception {
        MainActivity activity = AppDriver.launch();
        String[] feeds = {"news", "events"};
        // Each row gives the home icon and the list view for the feed at the same index.
        int[][] screens = {{R.id.icon_home_actuality, R.id.news_list_recycler}, {R.id.icon_home_events, R.id.event_recycler}};
        for (int i = 0; i < feeds.length; i++) {
            JSONArray kept = AppDriver.API.data.getJSONArray(feeds[i]);
            // A string in place of the array leaves that feed unreadable, so the first page fails.
            AppDriver.API.data.put(feeds[i], "cassé");
            try {
                activity.findViewById(screens[i][0]).performClick();
                View loadMore = AppDriver.shown(activity).getView().findViewById(R.id.get_more_container);
                // After a failed page the load-more control shows again as the way to retry.
                AppDriver.waitFor(() -> loadMore.getVisibility() == View.VISIBLE);
            } finally {
                // Restored before the retry tap, and also when the wait fails, so the retry and
                // later tests see the real feed.
                AppDriver.API.data.put(feeds[i], kept);
            }
            View screen = AppDriver.shown(activity).getView();
            screen.findViewById(R.id.get_more_container).performClick();
            RecyclerView list = screen.findViewById(screens[i][1]);
            // The retry asks for the first page again, which holds five items in both feeds.
            AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 5);
            activity.onBackPressed();
        }
    }

    @Test
    public void withoutNetworkTheWarningShowsAndClosingItGoesBack() {
        MainActivity activity = AppDriver.launch();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.findViewById(R.id.icon_home_actuality).performClick();
        AppDriver.idle();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        assertEquals("Pas de connexion Internet !", ((TextView) warning.findViewById(R.id.text_message)).getText().toString());

        // Closing the warning must leave the news screen and show the home fragment again.
        warning.findViewById(R.id.text_close_dialog).performClick();
        assertTrue(AppDriver.shown(activity) instanceof HomeFragment);
    }
}
