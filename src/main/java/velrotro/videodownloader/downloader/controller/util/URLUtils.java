package velrotro.videodownloader.downloader.controller.util;

public class URLUtils {

    public static String stdUrl(String url){
        String urlTemp ="";
        // All spaces are removed. A URL containing "http" anywhere is returned unchanged.
        urlTemp = url.trim().replaceAll(" ","");

        if (urlTemp.contains("http"))
            return urlTemp;
        else  return "http://"+urlTemp;
    }

    public static String getGoogleSearchUrl(String keySearch){
        // "a   b" becomes "a b" and then "a+b".
        return "https://google.com/search?q="+keySearch.trim().replaceAll("   ", " ").replaceAll("  "," ").replaceAll(" ", "+");
    }
}
