/*
 * Callback pair for a page parse: one method gets a failure message, the other gets the video list
 * found.
 */
package velrotro.videodownloader.downloader.listener;

import velrotro.videodownloader.downloader.model.URLVideo;

import java.util.ArrayList;

public interface OnParseHTMLResultListener {
    public void onParseFail(String message);
    public void onParseSuccess(ArrayList<URLVideo> listURLVideos);
}
