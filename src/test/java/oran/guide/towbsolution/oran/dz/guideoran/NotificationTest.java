/*
 * Plays the notification chain by hand: the alarm that MainActivity schedules, the broadcast that
 * starts AlarmService, and the service run that reads the notifications feed from
 * AppDriver.API.data and posts the result. fireAlarm performs the steps Robolectric leaves undone,
 * firing the alarm and running the recorded service, and returns the shadow notification manager.
 * The error test breaks the feed and restores it in finally.
 */
package oran.guide.towbsolution.oran.dz.guideoran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import oran.guide.towbsolution.oran.dz.guideoran.activities.MainActivity;
import oran.guide.towbsolution.oran.dz.guideoran.activities.WebActivity;
import oran.guide.towbsolution.oran.dz.guideoran.tools.services.AlarmService;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /** Fires the alarm MainActivity set and runs the service that its receiver starts. */
    private static ShadowNotificationManager fireAlarm() throws Exception {
        MainActivity activity = AppDriver.launch();
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The alarm's PendingIntent is sent by hand because the shadow AlarmManager only records
        // alarms; idling then lets its receiver run.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        AppDriver.idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AlarmService.class.getName(), started.getComponent().getClassName());
        // handleIntent runs the service's onHandleIntent on the test thread with the captured
        // intent.
        Robolectric.buildIntentService(AlarmService.class, started).create().handleIntent();
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void theAlarmPostsTheNotificationInForceWhichOpensItsPage() throws Exception {
        ShadowNotificationManager notifications = fireAlarm();
        AppDriver.waitFor(() -> notifications.size() == 1);
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Festival du raï", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ce soir au Jardin Méditerranéen", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.app_logo, notification.getSmallIcon().getResId());
        // The channel id equals the package name; Android 8 and later drop a notification that has
        // no channel.
        assertEquals("oran.guide.towbsolution.oran.dz.guideoran", notification.getChannelId());
        // Only the start of the logged API link is checked: it must use https.
        assertTrue(ShadowLog.getLogsForTag("Notification").stream().anyMatch(log -> log.msg.startsWith("_Url : https://")));

        // The saved Intent behind the content intent is replayed into a new WebActivity to see
        // which page it loads.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        WebActivity page = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        WebView web = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://guide.example/festival", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void anApiErrorPostsNothing() throws Exception {
        JSONArray kept = AppDriver.API.data.getJSONArray("notifications");
        // A string in place of the array makes the feed unreadable to the service.
        AppDriver.API.data.put("notifications", "cassé");
        try {
            ShadowNotificationManager notifications = fireAlarm();
            // The failure shows only as this log line, so waiting for it keeps the zero count
            // below from being read too early.
            AppDriver.waitFor(() -> ShadowLog.getLogsForTag("Notification").stream()
                    .anyMatch(log -> log.msg.contains("calling the api link")));
            assertEquals(0, notifications.size());
        } finally {
            AppDriver.API.data.put("notifications", kept);
        }
    }
}
