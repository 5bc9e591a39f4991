/*
 * A Robolectric test of the first screen after launch. HomeFragment fills the content frame with
 * all nine tiles shown, and the drawer menu holds eleven entries with a French label for the about
 * entry. MainActivity has also scheduled a repeating alarm whose PendingIntent targets
 * AlarmReceiver.
 */
package oran.guide.towbsolution.oran.dz.guideoran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.support.design.widget.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import oran.guide.towbsolution.oran.dz.guideoran.activities.MainActivity;
import oran.guide.towbsolution.oran.dz.guideoran.structure.HomeFragment;
import oran.guide.towbsolution.oran.dz.guideoran.tools.services.AlarmReceiver;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchShowsHomeDrawerAndSetsTheAlarm() {
        MainActivity activity = AppDriver.launch();

        assertTrue(AppDriver.shown(activity) instanceof HomeFragment);
        int[] tiles = {R.id.icon_home_actuality, R.id.icon_home_events, R.id.icon_home_map, R.id.icon_home_restaurant,
                R.id.icon_home_hotel, R.id.icon_home_transport, R.id.icon_home_shop, R.id.icon_home_loisir, R.id.icon_home_park};
        for (int tile : tiles) {
            // isShown also requires every ancestor to be visible, so a tile inside a hidden
            // container fails this check.
            assertTrue(activity.findViewById(tile).isShown());
        }
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        assertEquals(11, drawer.getMenu().size());
        assertEquals("À propos", drawer.getMenu().findItem(R.id.nav_about_us).getTitle().toString());

        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Robolectric records alarms instead of firing them, so the next scheduled one can be read
        // back with its interval and PendingIntent.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        assertNotNull(alarm);
        // 30 * 60 * 1000 = 1,800,000 ms, the 30-minute repeat.
        assertEquals(30 * 60 * 1000, alarm.getIntervalMs());
        // The check is by component class name, proving the alarm reaches AlarmReceiver and
        // through it the notification service.
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}
