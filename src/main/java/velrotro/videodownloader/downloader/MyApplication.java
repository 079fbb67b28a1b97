package velrotro.videodownloader.downloader;

import android.app.Application;

/**
 * This class keeps the ad option of the app
 */
public class MyApplication extends Application {
    /**
     * Constant true; code reading it gets the value inlined at compile time.
     */
    public static final boolean isAdMob = true;

}
