package velrotro.videodownloader.downloader.model;

/**
 * A page in history or bookmarks; the bookmark flag is given as 1 (bookmark) or 0 (history).
 */
public class URLItem {
    private String title;
    private String url;
    private boolean bookmark;

    public URLItem(String title, String url, int bookmark) {
        this.title = title;
        this.url = url;
        this.bookmark = bookmark == 1;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isBookmark() {
        return bookmark;
    }
}
