/*
 * Holds the id, position, name and type of a map location, with plain getters and setters and no
 * checks on the values. A static method also builds a fixed list of map markers. That list comes
 * from three parallel arrays, where the same index gives a marker's title, latitude and longitude.
 */
package oran.guide.towbsolution.oran.dz.guideoran.tools;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public class MapAddress {
    private int locationID;
    private LatLng locationPOSITION;
    private String locationNAME;
    private String locationTYPE;

    public MapAddress() {
    }

    public MapAddress(int locationID, LatLng locationPOSITION, String locationNAME, String locationTYPE) {
        this.locationID = locationID;
        this.locationPOSITION = locationPOSITION;
        this.locationNAME = locationNAME;
        this.locationTYPE = locationTYPE;
    }

    public int getLocationID() {
        return locationID;
    }

    public void setLocationID(int locationID) {
        this.locationID = locationID;
    }

    public LatLng getLocationPOSITION() {
        return locationPOSITION;
    }

    public void setLocationPOSITION(LatLng locationPOSITION) {
        this.locationPOSITION = locationPOSITION;
    }

    public String getLocationNAME() {
        return locationNAME;
    }

    public void setLocationNAME(String locationNAME) {
        this.locationNAME = locationNAME;
    }

    public String getLocationTYPE() {
        return locationTYPE;
    }

    public void setLocationTYPE(String locationTYPE) {
        this.locationTYPE = locationTYPE;
    }

    // Static Methods

    public static ArrayList<MarkerOptions> getListOfAddress() {
        ArrayList<MarkerOptions> mapAddresses = new ArrayList<MarkerOptions>();

        // The three arrays are read at the same index, so they must stay the same length. The loop
        // is bounded by this array, so a shorter coordinate array would throw
        // ArrayIndexOutOfBoundsException.
        String[] hotelNames = new String[]{"Royal", "Ibis", "Sheraton", "le Méridien", "Best Western", "Cheval Blanc"};
        // Used as the latitude, matching the first argument of LatLng.
        double[] positionX = new double[]{35.7032650,
                35.7145666,
                35.7145665,
                35.7264592,
                35.6935414,
                35.7003600};
        // Used as the longitude, the second LatLng argument.
        double[] positionY = new double[]{-0.6521933,
                -0.6148097,
                -0.6190503,
                -0.5969821,
                -0.6337380,
                -0.6424104};


        // Each call builds a fresh list, so a caller can change the result without affecting later
        // calls.
        for (int i = 0; i < hotelNames.length; i++) {
            MarkerOptions marker = new MarkerOptions().position(
                    new LatLng(positionX[i], positionY[i]))
                    .title(hotelNames[i]);
            mapAddresses.add(marker);
        }

        return mapAddresses;
    }
}
