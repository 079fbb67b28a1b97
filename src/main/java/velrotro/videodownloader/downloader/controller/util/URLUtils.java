package velrotro.videodownloader.downloader.controller.util;

import android.net.Uri;

public class URLUtils {

    public static String stdUrl(String url){
        // All spaces are removed. A URL containing "http" anywhere is returned unchanged.
        String urlTemp = url.trim().replaceAll(" ","");

        if (urlTemp.contains("http"))
            return urlTemp;
        else  return "http://"+urlTemp;
    }

    public static String getGoogleSearchUrl(String keySearch){
        // "a   b" becomes "a b" and then "a+b"; all else that a query can't hold as is, "+" too, is
        // percent-encoded first.
        return "https://google.com/search?q="+Uri.encode(keySearch.trim(), " ").replaceAll("   ", " ").replaceAll("  "," ").replaceAll(" ", "+");
    }
}
