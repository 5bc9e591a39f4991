/*
 * A Robolectric test that hands RemoteDisplayStopListener an already finished task, once
 * successful and once failed. Each time it checks two things: the first log line under the
 * service's tag, and that the service's display field has been cleared.
 */
package com.google.android.gms.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.WindowManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RemoteDisplayStopListenerTest {

    private static String stop(Task<Void> task) {
        CastRemoteDisplayLocalService service = new CastRemoteDisplayLocalService();
        // The display is set first so that the null check after onComplete proves the listener
        // cleared it.
        service.display = ((WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        new RemoteDisplayStopListener(service).onComplete(task);
        assertNull(service.display);
        return ShadowLog.getLogsForTag(CastRemoteDisplayLocalService.TAG).get(0).msg;
    }

    @Test
    public void logsTheOutcomeAndClearsTheDisplayEitherWay() {
        assertEquals("remote display stopped", stop(Tasks.forResult(null)));
        // Clears the captured log so the second call's message is again at index 0 for the helper
        // to read.
        ShadowLog.reset();
        assertEquals("Unable to stop the remote display, result unsuccessful", stop(Tasks.forException(new Exception("refused"))));
    }
}
