/*
 * Constructed with its id, location id and URL. Only the URL is readable, and setUrl lets a caller
 * replace it after construction.
 */
package oran.guide.towbsolution.oran.dz.guideoran.tools.objects;

/**
 * One image of a location, by its URL.
 */
public class Picture {

    private int Id;
    private int LocationId;
    private String Url;

    public Picture(int id, int locationId, String url) {
        Id = id;
        LocationId = locationId;
        Url = url;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
