/*
 * Hosts the app's single screen: a toolbar, a navigation drawer that swaps fragments into
 * content_frame, and a search box whose results show in a list over the content. Drawer choices
 * and picked search results go through the goTo methods, each of which except home pushes its
 * fragment onto the back stack, so home stays at the bottom. Submitting at least three characters
 * sends a GET request through the shared Volley queue, and its callbacks fill the results list
 * that backs the adapter and hide the loading spinner. onCreate also schedules a half-hourly
 * broadcast alarm.
 */
package oran.guide.towbsolution.oran.dz.guideoran.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import oran.guide.towbsolution.oran.dz.guideoran.R;
import oran.guide.towbsolution.oran.dz.guideoran.structure.AboutUsFragment;
import oran.guide.towbsolution.oran.dz.guideoran.structure.ActualityFragment;
import oran.guide.towbsolution.oran.dz.guideoran.structure.EventsFragment;
import oran.guide.towbsolution.oran.dz.guideoran.structure.HomeFragment;
import oran.guide.towbsolution.oran.dz.guideoran.structure.MapFragment;
import oran.guide.towbsolution.oran.dz.guideoran.tools.list.adapters.AdapterSearchList;
import oran.guide.towbsolution.oran.dz.guideoran.tools.objects.Controller;
import oran.guide.towbsolution.oran.dz.guideoran.tools.objects.MapLocation;
import oran.guide.towbsolution.oran.dz.guideoran.tools.services.AlarmReceiver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the drawer's item listener in onCreate, so every drawer tap reaches
 * onNavigationItemSelected.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Assigned only in onCreateOptionsMenu, so it is null until the menu exists; the result click
     * listener uses it to put the picked name into the box.
     */
    SearchView searchView;
    private ListView resultList;
    private LinearLayout progressContainer;
    private AdapterSearchList adapterSearchList;
    /**
     * Backing list handed to adapterSearchList; it is cleared and refilled in place rather than
     * replaced, so the adapter keeps seeing the same list, and each change must be followed by
     * notifyDataSetChanged.
     */
    private ArrayList<MapLocation> results;
    /**
     * Latest request queued by startResearch, kept so a newer search can cancel it; null before
     * the first search.
     */
    private JsonObjectRequest searchRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ignores the orientation sensor, so turning the device does not rotate the screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        // Runs on every creation of the activity; see scheduleAlarm for why this does not stack
        // alarms.
        scheduleAlarm();
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Draws the drawer icon in the state matching the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        this.resultList = (ListView) this.findViewById(R.id.search_result_list_view);
        this.progressContainer = (LinearLayout) this.findViewById(R.id.loading_container);
        this.results = new ArrayList<>();
        this.adapterSearchList = new AdapterSearchList(this.getApplicationContext(), this.results);
        this.resultList.setAdapter(this.adapterSearchList);

        // Order matters: the picked location and its name are read before results is cleared,
        // since clearing makes index i invalid. The keyboard is hidden first, and setQuery passes
        // false so showing the name does not submit a new search.
        this.resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                InputMethodManager imm = (InputMethodManager) MainActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(MainActivity.this.getCurrentFocus().getWindowToken(), 0);
                MainActivity.this.goToMapFragment(results.get(i));
                String text = results.get(i).getName();
                MainActivity.this.results.clear();
                MainActivity.this.adapterSearchList.notifyDataSetChanged();
                MainActivity.this.searchView.setQuery(text, false);
            }
        });

        // Adds home only if no fragment with its tag exists yet, for example after the system
        // restored one.
        this.goToHomeFragment();
    }

    /**
     * Used by the drawer: replaces whatever is in content_frame with a MapFragment for the given
     * category number and pushes the step, so back returns to the previous screen.
     */
    private void goToMapFragment(final int category) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new MapFragment(category);
        transaction.replace(R.id.content_frame, fragment, MapFragment.class.getName());
        transaction.addToBackStack(MapFragment.class.getName());
        transaction.commit();
    }

    /**
     * Used when a search result is picked, with a MapFragment built around that one location. With
     * no MapFragment tagged yet it is added over the current content, otherwise the container's
     * content is replaced; both branches push one entry under the MapFragment tag.
     */
    private void goToMapFragment(MapLocation mapLocation) {
        // 1. Look up an existing MapFragment
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(MapFragment.class.getName());

        // 2. Start a Fragment transaction
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // 3. Instantiate the MapFragment
        Fragment mapFragment = new MapFragment(mapLocation);

        // 4. Add the fragment to FrameLayout
        if (fragment == null) {
            //3.1. Add the fragment to the FrameLayout
            fragmentTransaction.add(R.id.content_frame, mapFragment, MapFragment.class.getName());
            //3.2. Add this transaction to backstack
            fragmentTransaction.addToBackStack(MapFragment.class.getName());
            fragmentTransaction.commit();
        } else {
            fragmentTransaction.replace(R.id.content_frame, mapFragment, MapFragment.class.getName());
            //3.2. Add this transaction to backstack
            fragmentTransaction.addToBackStack(MapFragment.class.getName());
            fragmentTransaction.commit();
        }

    }

    /**
     * Adds an ActualityFragment on top of the current screen without removing it and pushes the
     * step, so back removes it again; a new instance is created on each call.
     */
    private void goToActualityFragment() {
        Log.i("goToCategory", "fragment is null, create one ");
        // 1. Instantiate a new fragment
        Fragment actualityFragment = new ActualityFragment();
        // 2. Start a Fragment transaction
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // 3. Add the fragment to FrameLayout
        // 3.1. Add the fragment to the FrameLayout
        fragmentTransaction.add(R.id.content_frame, actualityFragment, ActualityFragment.class.getName());
        // 3.2. Add this transaction to backStack
        fragmentTransaction.addToBackStack(ActualityFragment.class.getName());
        fragmentTransaction.commit();
    }

    private void goToHomeFragment() {
        // There is one home screen, also when the system recreates the activity with it.
        if (getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName()) != null) {
            return;
        }
        Fragment homeFragment = new HomeFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // No addToBackStack here: home is the bottom screen, so popping every entry leaves it
        // showing.
        fragmentTransaction.add(R.id.content_frame, homeFragment, HomeFragment.class.getName());
        fragmentTransaction.commit();
    }

    /**
     * Same pattern as goToActualityFragment: a new EventsFragment is added over the current screen
     * and pushed, so back removes it.
     */
    private void goToEventsFragment() {
        Log.i("goToCategory", "fragment is null, create one ");
        // 1. Instantiate a new fragment
        Fragment eventsFragment = new EventsFragment();
        // 2. Start a Fragment transaction
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // 3. Add the fragment to FrameLayout
        // 3.1. Add the fragment to the FrameLayout
        fragmentTransaction.add(R.id.content_frame, eventsFragment, EventsFragment.class.getName());
        // 3.2. Add this transaction to backStack
        fragmentTransaction.addToBackStack(EventsFragment.class.getName());
        fragmentTransaction.commit();
    }

    /**
     * The back key first closes an open drawer; only with the drawer closed does it pop one back
     * stack entry, and with no entries left it falls back to the default back handling.
     */
    @Override
    public void onBackPressed() {
        Log.i("onBackPressed", "Count : " + this.getFragmentManager().getBackStackEntryCount());
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (this.getFragmentManager().getBackStackEntryCount() > 0) {
                this.getFragmentManager().popBackStack();
            } else {
                super.onBackPressed();
            }
        }

    }

    /**
     * Search wiring lives here because searchView only exists once the menu is inflated;
     * setSearchableInfo ties the box to this activity's searchable configuration.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchMenuItem = menu.findItem(R.id.search);
        this.searchView = (SearchView) searchMenuItem.getActionView();
        this.searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // The submit button starts disabled and onQueryTextChange turns it on once the text
        // reaches three characters.
        this.searchView.setSubmitButtonEnabled(false);
        this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Queries shorter than three characters are ignored, e.g. "ab" does nothing while
                // "abc" starts a search. Returning true marks the submit as handled, so SearchView
                // does not also fire its default search intent.
                if (query.length() >= 3) {
                    MainActivity.this.startResearch(query);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // For example "ab" gives false and hides submit, "abc" gives true and shows it.
                boolean canEnableSubmit = newText.length() >= 3;
                MainActivity.this.searchView.setSubmitButtonEnabled(canEnableSubmit);
                return true;
            }
        });

        // Returning true from both callbacks lets the item expand and collapse; on collapse the
        // result list is emptied so no stale results stay over the content.
        searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                MainActivity.this.results.clear();
                MainActivity.this.adapterSearchList.notifyDataSetChanged();
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);

    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        int id = item.getItemId();

        // Map items pass a category number to goToMapFragment(int): -1 for the map item, 0 to 3 in
        // menu order, then 5 for nature and 4 for loisirs. An id matching no case does nothing but
        // still returns true.
        switch(id) {
            case R.id.nav_home:
                // Home is the bottom screen: going home pops every screen above it.
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                this.goToHomeFragment();
                break;
            case R.id.nav_actuality:
                this.goToActualityFragment();
                break;
            case R.id.nav_event:
                this.goToEventsFragment();
                break;
            case R.id.nav_map:
                this.goToMapFragment(-1);
                break;
            case R.id.nav_category_manger:
                this.goToMapFragment(0);
                break;
            case R.id.nav_category_hotel:
                this.goToMapFragment(1);
                break;
            case R.id.nav_category_transport:
                this.goToMapFragment(2);
                break;
            case R.id.nav_category_shopping:
                this.goToMapFragment(3);
                break;
            case R.id.nav_category_nature:
                this.goToMapFragment(5);
                break;
            case R.id.nav_category_loisirs:
                this.goToMapFragment(4);
                break;
            case R.id.nav_about_us:
                this.goToAboutUs();

        }

        // Returning true shows the tapped item as the selected one in the drawer.
        return true;
    }

    /**
     * Same pattern as the other screens: an AboutUsFragment is added over the current content and
     * pushed, so back removes it.
     */
    private void goToAboutUs() {
        Fragment aboutUs = new AboutUsFragment();
        // 2. Start a Fragment transaction
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        // 3. Add the fragment to FrameLayout
        // 3.1. Add the fragment to the FrameLayout
        fragmentTransaction.add(R.id.content_frame, aboutUs, AboutUsFragment.class.getName());
        // 3.2. Add this transaction to backStack
        fragmentTransaction.addToBackStack(AboutUsFragment.class.getName());
        fragmentTransaction.commit();
    }

    private void startResearch(String key) {
        // Old results are cleared and a search still waiting is cancelled, so a new search never
        // mixes with the previous one. The spinner stays until a callback hides it.
        if (this.searchRequest != null) {
            this.searchRequest.cancel();
        }
        this.results.clear();
        this.adapterSearchList.notifyDataSetChanged();
        this.progressContainer.setVisibility(View.VISIBLE);
        // Uri.encode escapes the query, so "old town" is sent as "old%20town" and characters such
        // as & cannot split the parameter.
        String url = "https://api.travel-portal.example/mobiles/fetchLocations.php?lsearch=" + Uri.encode(key);
        // Each array element is parsed on its own: an element missing a field or holding a wrong
        // type is skipped with a toast and the loop goes on, so one bad record does not drop the
        // rest. The adapter is refreshed after each added location.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray json = response.getJSONArray("result");
                    for (int i = 0; i < json.length(); i++) {
                        try{
                            JSONObject res = json.getJSONObject(i);
                            results.add(new MapLocation(
                                res.getInt("ID_"),
                                res.getString("Name"),
                                res.getInt("type"),
                                res.getDouble("latitude"),
                                res.getDouble("longitude")
                            ));
                            adapterSearchList.notifyDataSetChanged();
                        } catch (JSONException e) {
                            progressContainer.setVisibility(View.GONE);
                            Toast.makeText(MainActivity.this.getApplicationContext(),"Cannot cast json data", Toast.LENGTH_LONG).show();
                        }

                    }
                    // Reached after the loop even when elements were skipped, so a parsed response
                    // hides the spinner.
                    MainActivity.this.progressContainer.setVisibility(View.GONE);
                } catch (JSONException e) {
                    // A response without a "result" array lands here; the list stays empty because
                    // startResearch cleared it before sending.
                    Toast.makeText(MainActivity.this.getApplicationContext(),"Something wrong happened", Toast.LENGTH_SHORT).show();
                    MainActivity.this.progressContainer.setVisibility(View.GONE);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server failures only hide the spinner; the list stays empty and no
                // message is shown.
                MainActivity.this.progressContainer.setVisibility(View.GONE);
            }
        });

        // Stored before queuing so the next search can cancel it; Volley delivers no callback for
        // a cancelled request, so late results cannot land in the new list.
        this.searchRequest = jsonObjectRequest;
        Controller.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Request code 0 with no flags yields a PendingIntent equal to the one from earlier calls with
     * the same intent, and AlarmManager cancels an existing alarm for an equal PendingIntent
     * before setting the new one, so each call replaces the alarm rather than adding another.
     */
    private void scheduleAlarm()
    {
        // Construct an intent that will execute the AlarmReceiver
        Intent intent = new Intent(this, AlarmReceiver.class);
        // Create a PendingIntent to be triggered when the alarm goes off
        final PendingIntent pIntent = PendingIntent.getBroadcast(this, 0,intent, 0);
        // Setup periodic alarm every 30 minutes
        long firstMillis = SystemClock.elapsedRealtime();
        // First parameter is the type: ELAPSED_REALTIME, ELAPSED_REALTIME_WAKEUP, RTC_WAKEUP
        // Interval can be
        //INTERVAL_FIFTEEN_MINUTES INTERVAL_HALF_HOUR INTERVAL_HOUR INTERVAL_DAY
        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The first trigger is now, so it fires at once. Elapsed time counts from boot, including
        // sleep, and WAKEUP wakes the device. On newer platforms repeating alarms are inexact.
        alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                firstMillis, AlarmManager.INTERVAL_HALF_HOUR, pIntent);
        Log.i("AlarmManager", "Set Alarm");
    }

}
