/*
 * Static helpers shared by the app's Robolectric tests. The static block starts ApiServer once per
 * JVM and wraps any failure in IllegalStateException, so a server that cannot start fails the
 * first test class that touches AppDriver. launch turns location on and grants its permission
 * before building MainActivity, so map screens open without the location warning. waitFor, find
 * and await let tests run the main looper until network results and images have arrived, then
 * locate text the user can see.
 */
package oran.guide.towbsolution.oran.dz.guideoran;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import oran.guide.towbsolution.oran.dz.guideoran.activities.MainActivity;
import webapi.ApiServer;

/** What the tests share: the API stand-in, the app's start, waiting, and finding what a user sees. */
public final class AppDriver {
    public static final ApiServer API;

    static {
        try {
            API = ApiServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the app as a launcher does, with location on and its permission granted. */
    public static MainActivity launch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        setLocation(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work that setup posted to the main looper, such as pending fragment
        // transactions, so the first screen is in place before the activity is returned.
        idle();
        return activity;
    }

    public static void setLocation(boolean on) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(on);
    }

    /** Gives the device a last known fix. */
    public static void setFix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled together with the fix, so the simulated location comes from
        // a provider reported as on.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(fix);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and with it Volley's, Picasso's and AsyncTask's results) until done, 10 s at most. */
    public static void waitFor(BooleanSupplier done) {
        // The deadline is 10,000 ms from the first check. Each pass advances the looper clock by
        // 100 ms and sleeps 20 ms of real time, so network and decoding threads get wall-clock
        // time to post their results. A condition that never becomes true throws after about 10 s.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The first shown TextView under root whose text holds the given text, or null. */
    public static TextView find(View root, String text) {
        // An invisible or gone view hides its whole subtree, so this branch returns null without
        // looking at its children.
        if (root.getVisibility() != View.VISIBLE) return null;
        // This is a substring match, so a short text also matches a longer title that contains it.
        // The search is depth-first, so the first match in child order wins.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits until the activity shows the text, then returns its view. */
    public static TextView await(Activity activity, String text) {
        waitFor(() -> find(activity.getWindow().getDecorView(), text) != null);
        // The search runs again after waiting because waitFor returns only once the condition
        // holds, without handing back the view.
        return find(activity.getWindow().getDecorView(), text);
    }

    public static Fragment shown(MainActivity activity) {
        // Runs pending main-looper work first, so a transaction just committed by a click has
        // executed and findFragmentById sees the new screen.
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}
