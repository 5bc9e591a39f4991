/* Stand-in for Cast's service that shows an app on a remote display (a device, not to be had
   here): only the members that RemoteDisplayStopListener calls. */
package com.google.android.gms.cast;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.view.Display;

public class CastRemoteDisplayLocalService extends Service {
    static final String TAG = "CastRemoteDisplayLocalService";

    /** The remote display in use, null when none. */
    Display display;

    void logStatus(String message) {
        Log.d(TAG, message);
    }

    static void clearDisplayState(CastRemoteDisplayLocalService service, String reason) {
        service.display = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
