package velrotro.videodownloader.downloader.controller.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Files in the VideoDownloader folder on external storage, where downloads are written and which
 * DownloadActivity and MyCreationActivity list.
 */
public class FileUtils {
    private static FileUtils instance;

    /**
     * The folder lies on external storage, so the context is not needed to find it.
     */
    public synchronized static FileUtils getInstance(Context context) {
        if (instance == null)
            instance = new FileUtils();
        return instance;
    }

    /**
     * The content URI that other apps may be given for a file. The authority is the package name
     * plus ".my.package.name.provider", the app's declared provider, and the file must lie under
     * the folder that provider serves, or getUriForFile throws IllegalArgumentException.
     */
    public static Uri getUri(Context context, String path) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".my.package.name.provider", new File(path));
    }

    public File getFolder() {
        return new File(Environment.getExternalStorageDirectory().getPath() + "/" + "VideoDownloader/");
    }

    /**
     * Every entry of the folder; an empty array when the folder is missing or unreadable.
     */
    public File[] getListVideo() {
        File[] files = getFolder().listFiles();
        return files == null ? new File[0] : files;
    }

    /**
     * The extension after the last dot, e.g. "mp4" for "clip.mp4"; "" when there is none.
     */
    public static String getFileType(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }

    /**
     * The name without its extension, e.g. "clip" for "clip.mp4".
     */
    public static String getFileName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? fileName : fileName.substring(0, dot);
    }

    public static String getFileLastModified(String path) {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault())
                .format(new Date(new File(path).lastModified()));
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }
}
