/*
 * Represents one bus stop of a line, filled from a JSON object. It also maps a map position back
 * to a line id by scanning a list of stations.
 */
package oran.guide.towbsolution.oran.dz.guideoran.tools.objects;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BusStation {

    private int Bus_Id;
    private String Bus_Name;
    private String Bus_Icon;
    private String Station_Name;
    private double Lng;
    private double Lat;


    /**
     * Reads six keys; a missing key or wrong type throws JSONException, and fields assigned before
     * that point keep their new values.
     */
    public void InitFromJsonObject(JSONObject stationObject) throws JSONException {

        Bus_Id = stationObject.getInt("bus_id");
        Bus_Name = stationObject.getString("bus_name");
        Bus_Icon = stationObject.getString("bus_icon");
        Station_Name = stationObject.getString("stop_name");
        Lng = stationObject.getDouble("stop_longitude");
        Lat = stationObject.getDouble("stop_latitude");

    }

    /**
     * Compares latitude and longitude by exact equality, so only a position built from the same
     * stored doubles matches. Returns the bus id of the first match, or -1 when none matches or
     * the list is empty.
     */
    public static int getIdFromPosition(ArrayList<BusStation> arrayOfLocations, LatLng position) {

        for (int i = 0; i < arrayOfLocations.size(); i++)
            if (arrayOfLocations.get(i).getLat() == position.latitude && arrayOfLocations.get(i).getLng() == position.longitude)
                return arrayOfLocations.get(i).getBus_Id();

        return -1;
    }

    public int getBus_Id() {
        return Bus_Id;
    }

    public String getBus_Name() {
        return Bus_Name;
    }

    public String getBus_Icon() {
        return Bus_Icon;
    }

    public String getStation_Name() {
        return Station_Name;
    }

    public double getLng() {
        return Lng;
    }

    public double getLat() {
        return Lat;
    }
}
