/*
 * Immutable value holding one news article's id, image source, title and link, set once by the
 * constructor and read through getters.
 */
package oran.guide.towbsolution.oran.dz.guideoran.tools.objects;

public class NewsItem {

    private int Id;
    private String ImageSource;
    private String Title;
    private String ArticleLink;

    /**
     * Arguments are stored as given, with no null or format checks.
     */
    public NewsItem(int id, String imageSource, String title, String articleLink) {

        Id = id;
        ImageSource = imageSource;
        Title = title;
        ArticleLink = articleLink;
    }

    public int getId() {
        return Id;
    }

    public String getImageSource() {
        return ImageSource;
    }

    public String getTitle() {
        return Title;
    }

    public String getArticleLink() { return ArticleLink; }
}
