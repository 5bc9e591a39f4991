/*
 * Callback for the task that stops a remote display: it logs through the service whether the stop
 * succeeded, then clears the service's display state in both cases.
 */
package com.google.android.gms.cast;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class RemoteDisplayStopListener implements OnCompleteListener<Void> {
    private CastRemoteDisplayLocalService service;

    RemoteDisplayStopListener(CastRemoteDisplayLocalService service) {
        this.service = service;
    }

    @Override
    public final void onComplete(@NonNull Task<Void> task) {
        if (task.isSuccessful()) {
            service.logStatus("remote display stopped");
        } else {
            service.logStatus("Unable to stop the remote display, result unsuccessful");
        }
        // Sits outside the if, so the display state is reset even when the stop failed.
        CastRemoteDisplayLocalService.clearDisplayState(service, null);
    }
}
