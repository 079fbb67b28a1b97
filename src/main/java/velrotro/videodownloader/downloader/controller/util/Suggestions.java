package velrotro.videodownloader.downloader.controller.util;

/**
 * A suggested site: the name shown in the grid and the address it opens.
 */
public class Suggestions {
    private String mName;
    private String mUrl;

    public Suggestions(String mName, String mUrl) {
        this.mName = mName;
        this.mUrl = mUrl;
    }

    public String getmName() {
        return mName;
    }

    public String getmUrl() {
        return mUrl;
    }
}
