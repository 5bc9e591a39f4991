/*
 * Downloads one image off the main thread and sets it as the background of an ImageView, then
 * hides the progress bar. doInBackground reads only urls[0]; any failure is logged and yields
 * null. onPostExecute runs on the UI thread, so it can touch the views.
 */
package oran.guide.towbsolution.oran.dz.guideoran.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.InputStream;
import java.net.URL;

public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
    ImageView bmImage;
    ProgressBar progressBar;
    Context context;

    public DownloadImageTask(ImageView myImage, ProgressBar progressBar, Context context) {
        this.context = context;
        bmImage = myImage;
        this.progressBar = progressBar;
    }

    protected Bitmap doInBackground(String... urls) {
        String urldisplay = urls[0];
        Log.i("DownloadingImage", "url : " + urldisplay);
        Bitmap bmp = null;
        // The stream is closed by try-with-resources, and decodeStream returns null when the bytes
        // cannot be decoded.
        try (InputStream in = new URL(urldisplay).openStream()) {
            bmp = BitmapFactory.decodeStream(in);
            Log.i("DownloadingImage", "ImageLoadedSuccessfully");
        } catch (Exception e) {
            Log.i("ErrorDownloadingImage", String.valueOf(e.getMessage()));
            e.printStackTrace();
        }
        return bmp;
    }

    protected void onPostExecute(Bitmap result) {
        Log.i("DownloadingImage", "Setting Image");
        // Setting it as the background makes the bitmap fill the view's bounds.
        bmImage.setBackground(
                new BitmapDrawable(
                        context.getResources(),result
                )
        );
        progressBar.setVisibility(View.GONE);
    }
}
