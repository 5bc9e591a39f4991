/*
 * Downloads a marker icon for one bus station and then places a marker for that station on the
 * map. doInBackground fetches urls[0] and returns null on any error. onPostExecute, which runs on
 * the UI thread, builds a marker at the station's latitude and longitude and adds it to mMap. The
 * map must already be ready when the task finishes, because the marker is added straight away.
 */
package oran.guide.towbsolution.oran.dz.guideoran.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.InputStream;
import java.net.URL;

import oran.guide.towbsolution.oran.dz.guideoran.tools.objects.BusStation;

public class DownloadMapIconsTask extends AsyncTask<String, Void, Bitmap> {

    private GoogleMap mMap;
    private Context context;
    private BusStation station;
    private int currentIndex;

    public DownloadMapIconsTask(GoogleMap mMap, BusStation busStation) {
        this.mMap = mMap;
        this.station = busStation;
    }

    protected Bitmap doInBackground(String... urls) {
        String urldisplay = urls[0];
        Log.i("DownloadingImage", "url : " + urldisplay);
        Bitmap bmp = null;
        // The stream is closed either way; a body that cannot be decoded also gives null.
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

        // Add marker to Map
        MarkerOptions marker = new MarkerOptions()
                .position(new LatLng(station.getLat(), station.getLng()))
                .title("Bus : " + station.getBus_Name() + " , Station " + station.getStation_Name());
        // When the download fails, the marker keeps the map's default icon, so the station is
        // still shown.
        if (result != null) {
            final BitmapDescriptor Busicon = BitmapDescriptorFactory.fromBitmap(result);
            marker.icon(Busicon);
        }
        // Changes to the map must happen on the main thread, which onPostExecute guarantees.
        mMap.addMarker(marker);


    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }
}
