/*
 * Pairs a DownloadAsync task with an int id. Both are plain mutable fields, set in the constructor
 * and changeable later through setters without any checks.
 */
package velrotro.videodownloader.downloader.model;

import velrotro.videodownloader.downloader.controller.service.DownloadAsync;

public class TaskItem {
    private DownloadAsync async;
    private int id;

    public TaskItem(DownloadAsync async, int id) {
        this.async = async;
        this.id = id;
    }

    public DownloadAsync getAsync() {
        return async;
    }

    public void setAsync(DownloadAsync async) {
        this.async = async;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
