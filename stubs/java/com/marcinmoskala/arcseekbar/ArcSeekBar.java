/* Stand-in for the ArcSeekBar library (not served by the registries here): a plain seek bar, 0 to 100,
   with the members the app calls. */
package com.marcinmoskala.arcseekbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class ArcSeekBar extends SeekBar {

    public ArcSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnProgressChangedListener(final ProgressListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.invoke(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /** The bar takes the gradient's last colour. */
    public void setProgressGradient(int... colors) {
        setProgressTintList(ColorStateList.valueOf(colors[colors.length - 1]));
    }
}
