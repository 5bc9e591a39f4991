/*
 * A Serializable map point built from id, name, type and coordinates. The description and contacts
 * start unset, and only the description has a setter. The static helpers map a type to its marker
 * icon through SubCategory and find a location by the exact coordinates of a tapped marker.
 */
package oran.guide.towbsolution.oran.dz.guideoran.tools.objects;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A place on the map. The type is its global sub-category id, 0 to 23.
 */
public class MapLocation implements Serializable {

    private int Id;
    private String Name;
    /**
     * This value is what getIconLocation receives to pick the marker icon.
     */
    private int Type;
    private double Latitude;
    private double Longitude;
    private String Description;
    private ArrayList<Contact> Contacts;

    public MapLocation(int id, String name, int type, double latitude, double longitude) {
        Id = id;
        Name = name;
        Type = type;
        Latitude = latitude;
        Longitude = longitude;
    }

    /**
     * The marker icon of a type is its sub-category icon.
     */
    public static int getIconLocation(int type) {
        return SubCategory.getImageCategory(type);
    }

    /**
     * Matches on exact double equality, as BusStation does. Returns the index of the first match in
     * the list, or -1 if none match.
     */
    public static int getIdFromPosition(ArrayList<MapLocation> arrayOfLocations, LatLng position) {

        // This is a linear scan of up to n comparisons for n locations. For example, a location
        // stored at 35.7, -0.64 matches a LatLng of exactly 35.7, -0.64. The loop returns at the
        // first hit, so a later location at the same position is never returned.
        for (int i = 0; i < arrayOfLocations.size(); i++)
            if (arrayOfLocations.get(i).getLatitude() == position.latitude && arrayOfLocations.get(i).getLongitude() == position.longitude)
                return i;

        return -1;
    }

    public int getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public int getType() {
        return Type;
    }

    public double getLatitude() {
        return Latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    /**
     * Null until the contacts are known.
     */
    public ArrayList<Contact> getContacts() {
        return Contacts;
    }
}
