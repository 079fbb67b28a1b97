/*
 * Fetches the page at the first string given to execute on a background thread and reads each row
 * of the first formats table into a link and label pair. It then hands the list to the registered
 * listener on the UI thread. Any exception during fetching or parsing makes doInBackground return
 * null. onPostExecute reports both null and an empty list as onParseFail("no data"). If no
 * listener has been set by the time the task finishes, the result is dropped.
 */
package velrotro.videodownloader.downloader.network;

import android.os.AsyncTask;
import android.util.Log;

import velrotro.videodownloader.downloader.listener.OnParseHTMLResultListener;
import velrotro.videodownloader.downloader.model.URLVideo;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class JsoupParseVideo extends AsyncTask<String, Void, ArrayList<URLVideo>> {

    private OnParseHTMLResultListener onParseHTMLResultListener;

    public void setOnParseHTMLResultListener(OnParseHTMLResultListener onParseHTMLResultListener) {
        this.onParseHTMLResultListener = onParseHTMLResultListener;
    }

    @Override
    protected ArrayList<URLVideo> doInBackground(String... strings) {
        ArrayList<URLVideo> listVideo = new ArrayList<>();
        try {
            Document doc = Jsoup.connect(strings[0]).get();
            // Only the first table with class formats-table and its first tbody are read. If
            // either is missing, first() yields null, and the exception that follows ends in the
            // catch below.
            Elements elements = doc.select("table.formats-table").first().select("tbody").first().getElementsByTag("tr");
            for (int i = 0; i < elements.size(); i++) {
                // getElementsByTag on an element includes the element itself, so this yields the
                // row.
                Element element = elements.get(i).getElementsByTag("tr").first();
                // The link comes from the first anchor in the row's last cell. A row without one
                // throws and aborts the whole parse, and rows already read are lost with it.
                Element linkVideo = element.select("td").last().getElementsByTag("a").first();
                String link = linkVideo.attr("href");
                Log.d("linkVideo", link);
                String res = element.select("td").first().text();
                // The first cell's text loses its last character to build the size cell selector.
                // For example, "720p" gives td#format-id-size-720. An empty first cell makes
                // substring throw. The size found is only logged, never stored in the result.
                String idSize = "td#format-id-size-" + res.substring(0, res.length() - 1);
                Log.d("idsize", idSize);
                String size = doc.select(idSize).text();
                Log.d("sizeVideo", size);
                Log.d("item",res + " - " + size + " - " + link);
                listVideo.add(new URLVideo(link, res));
            }
            return listVideo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(ArrayList<URLVideo> listVideo) {
        super.onPostExecute(listVideo);
        if (onParseHTMLResultListener != null) {
            // Null and empty lists take the same failure path.
            if (listVideo != null && listVideo.size() != 0) {
                onParseHTMLResultListener.onParseSuccess(listVideo);
            } else {
                onParseHTMLResultListener.onParseFail("no data");
            }
        }
    }
}
