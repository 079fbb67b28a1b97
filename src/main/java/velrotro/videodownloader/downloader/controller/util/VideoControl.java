/*
 * Helpers for downloaded videos: play hands a file to an external viewer, getDuration reads a
 * video's length in milliseconds from its metadata, and getDurationInSecond formats such a length
 * as HH:MM:SS.
 */
package velrotro.videodownloader.downloader.controller.util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.widget.Toast;

import velrotro.videodownloader.R;

public class VideoControl {

    /**
     * Opens the video at path in a viewer, given as the FileProvider content URI it may read; shows
     * "cannot open" when no viewer takes it.
     */
    public static void play(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileUtils.getUri(context, path), "video/*");
        // Without this flag the viewer app could not read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, context.getString(R.string.cannot_open), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns 0 when the source cannot be opened or has no duration, since the null passed to
     * parseLong throws and is caught.
     */
    public static long getDuration(Context context, Uri intentData) {
        long timeInMillisec = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, intentData);
            String duration = retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            timeInMillisec = Long.parseLong(duration);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Released in finally so the retriever is freed on failure too.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return timeInMillisec;
    }

    public static String getDurationInSecond(long milisecond){
        long sec , min, hour;
        // Example: 3725000 ms gives 3725 s, then hour 1, min 2, sec 5, printed as "01:02:05";
        // hours of 100 or more print every digit.
        sec = (milisecond/1000);
        hour = sec/3600;
        min = (sec -hour*3600)/60;
        sec = sec-(hour*3600+min*60) ;
        return (hour<10? "0"+Long.toString(hour): Long.toString(hour))+":"+
                (min<10? "0"+Long.toString(min): Long.toString(min))+":"
                +(sec<10? "0"+Long.toString(sec): Long.toString(sec));
    }
}
