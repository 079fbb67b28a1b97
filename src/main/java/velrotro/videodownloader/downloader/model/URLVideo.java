package velrotro.videodownloader.downloader.model;

/**
 * One downloadable format of a video: its link and its resolution, such as "720p".
 */
public class URLVideo {
    private String link;
    private String resolution;

    public URLVideo(String link, String resolution) {
        this.link = link;
        this.resolution = resolution;
    }

    public String getLink() {
        return link;
    }

    public String getResolution() {
        return resolution;
    }
}
