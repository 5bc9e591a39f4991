/*
 * Fills a list of MapLocation search results, showing each result's name, a type label taken from
 * the types string array, and its straight-line distance from the last device location that
 * MapFragment holds statically. The distance is shown in metres below one kilometre and in
 * kilometres with two decimals above that. With no known location, rows show only name and type.
 */
package oran.guide.towbsolution.oran.dz.guideoran.tools.list.adapters;

import android.content.Context;
import android.location.Location;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import oran.guide.towbsolution.oran.dz.guideoran.R;
import oran.guide.towbsolution.oran.dz.guideoran.structure.MapFragment;
import oran.guide.towbsolution.oran.dz.guideoran.tools.objects.MapLocation;

public class AdapterSearchList extends BaseAdapter {

    private ArrayList<MapLocation> results ;
    private LayoutInflater inflater ;
    private Context context ;

    public AdapterSearchList (Context context , ArrayList<MapLocation> results) {
        this.results = results ;
        this.inflater = LayoutInflater.from(context);
        this.context = context ;
    }

    @Override
    public int getCount() {
        return results.size();
    }

    /**
     * Returns the boxed position, not the MapLocation, so callers that need the result must read
     * it from their own list by that index.
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View v, ViewGroup viewGroup) {
        // The recycled view v is ignored; each call inflates and fills a new row.
        View view = inflater.inflate(R.layout.item_search_result , viewGroup , false) ;

        TextView textName = (TextView)view.findViewById(R.id.text_item_search_location_name) ;
        TextView textType = (TextView)view.findViewById(R.id.text_item_search_location_type) ;
        TextView textDistance = (TextView)view.findViewById(R.id.text_item_search_location_distance) ;

        textName.setText(results.get(i).getName());
        // The result's type indexes R.array.types, so it must lie within that array's bounds.
        textType.setText(context.getResources().getStringArray(R.array.types)[results.get(i).getType()]);

        float[] result = new float[1] ;

        // MapFragment.mLastKnownLocation is static shared state; while it is null, the distance
        // text keeps its layout default.
        if (MapFragment.mLastKnownLocation != null) {
            Location.distanceBetween(
                    MapFragment.mLastKnownLocation.getLatitude(),
                    MapFragment.mLastKnownLocation.getLongitude(),
                    results.get(i).getLatitude(),
                    results.get(i).getLongitude(),
                    result);

            Log.i("DitanceLocation", " ---> " + result[0]);
            // distanceBetween writes metres into result[0], and the cast truncates: 999.7 becomes
            // 999 and shows "à 999 MTR", while 2345 becomes 2.345 and shows "à 2.35 KLM".
            // String.format uses the default locale, so the decimal separator may be a comma, as
            // in "2,35".
            int distance_mtr = (int) result[0];
            if (distance_mtr < 1000) {
                textDistance.setText("à " + distance_mtr + " MTR");
            } else {
                float distance = (float) distance_mtr / 1000;
                String formattedString = String.format("%.02f", distance);
                textDistance.setText("à " + formattedString + " KLM");
            }
        }

        return view ;
    }
}
