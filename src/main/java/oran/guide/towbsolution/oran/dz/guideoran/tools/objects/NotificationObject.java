/*
 * A mutable record filled field by field after construction. Each field stays null or 0 until its
 * setter runs, so a notification that never got a URL yields null from getUrl.
 */
package oran.guide.towbsolution.oran.dz.guideoran.tools.objects;

/**
 * One notification from the API, filled through its setters. The URL is the page it opens.
 */
public class NotificationObject {

    private int Id;
    private String Title;
    private String Detail;
    private int Type;
    private String Url;

    /**
     * An int, so it reads 0 when setId was never called.
     */
    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDetail() {
        return Detail;
    }

    public void setDetail(String detail) {
        Detail = detail;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
