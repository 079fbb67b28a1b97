package velrotro.videodownloader.downloader.model;

/**
 * A downloaded video: name without extension, type (the extension), path, duration in ms and
 * the last-modified date as text.
 */
public class VideoFile {
    private String name;
    private String type;
    private String path;
    private long duration;
    private String lastModifiedString;

    public VideoFile(String name, String type, String path, long duration, String lastModifiedString) {
        this.name = name;
        this.type = type;
        this.path = path;
        this.duration = duration;
        this.lastModifiedString = lastModifiedString;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The name cut to at most length characters, the last three of them "..." when it is cut.
     */
    public String getNameByLength(int length) {
        if (name.length() <= length) return name;
        return name.substring(0, length - 3) + "...";
    }

    public String getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public String getLastModifiedString() {
        return lastModifiedString;
    }
}
