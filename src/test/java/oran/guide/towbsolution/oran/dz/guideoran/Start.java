/*
 * Renders the launched activity's whole window offscreen: the decor view is drawn through a Canvas
 * onto a bitmap of its laid-out size, then written out losslessly.
 */
package oran.guide.towbsolution.oran.dz.guideoran;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

import oran.guide.towbsolution.oran.dz.guideoran.activities.MainActivity;

/**
 * The app's start (see README): the API stand-in is started, MainActivity launched as a launcher
 * does, and the screen written to target/start.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        MainActivity activity = AppDriver.launch();
        View screen = activity.getWindow().getDecorView();
        // A width or height of zero makes createBitmap throw, so the decor view must already be
        // laid out when launch returns.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG ignores the quality argument, so the 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("App started: screenshot in target/start.png");
    }
}
