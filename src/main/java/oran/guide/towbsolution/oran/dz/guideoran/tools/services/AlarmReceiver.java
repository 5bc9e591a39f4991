/*
 * Does no work of its own: each broadcast only starts AlarmService. This keeps onReceive short,
 * and the service is started again on every alarm.
 */
package oran.guide.towbsolution.oran.dz.guideoran.tools.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Fired by the alarm that MainActivity sets every 30 minutes: starts AlarmService, which fetches
 * the new notifications.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, AlarmService.class));
    }
}
