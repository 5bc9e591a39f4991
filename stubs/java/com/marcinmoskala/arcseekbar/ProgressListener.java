/* Stand-in for the ArcSeekBar library (not served by the registries here): a plain seek bar, 0 to 100,
   with the members the app calls. */
package com.marcinmoskala.arcseekbar;

public interface ProgressListener {
    void invoke(int progress);
}
