/*
 * A plain mutable record with no constructor arguments: every field starts as null or 0 until a
 * setter fills it. Readers must therefore cope with fields the source JSON left out. The ids are
 * ints, while the date stays a string and is never parsed here.
 */
package oran.guide.towbsolution.oran.dz.guideoran.tools.objects;

/**
 * An event card, filled from JSON through its setters. The date is "yyyy-MM-dd hh:mm:ss".
 */
public class EventPublished {

    private int Id;
    private int LocationId;
    private String Title;
    private String LocationName;
    private String Image;
    private String Date;
    private String Url;

    public void setId(int id) {
        Id = id;
    }

    /**
     * Defaults to 0 when setLocationId was never called.
     */
    public int getLocationId() {
        return LocationId;
    }

    public void setLocationId(int locationId) {
        LocationId = locationId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getLocationName() {
        return LocationName;
    }

    public void setLocationName(String locationName) {
        LocationName = locationName;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    /**
     * Returned exactly as it was set; any formatting or parsing into a date is left to the caller.
     */
    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
