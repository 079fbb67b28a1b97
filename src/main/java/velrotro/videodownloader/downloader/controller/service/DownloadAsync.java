package velrotro.videodownloader.downloader.controller.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import velrotro.videodownloader.R;
import velrotro.videodownloader.downloader.controller.util.FileUtils;
import velrotro.videodownloader.downloader.view.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the link given to execute into a new .mp4 file in the VideoDownloader folder, under a
 * notification with id that shows the progress and has a Cancel action for NotificationReceiver.
 * The result is true when the whole video was written.
 */
public class DownloadAsync extends AsyncTask<String, Integer, Boolean> {
    private static final String CHANNEL_ID = "downloads";
    private Context context;
    private int id;
    private String pathVideo;
    private NotificationManager manager;
    private NotificationCompat.Builder builder;

    public DownloadAsync(Context context, int id) {
        this.context = context.getApplicationContext();
        this.id = id;
        File folder = FileUtils.getInstance(context).getFolder();
        pathVideo = new File(folder, "video_" + System.currentTimeMillis() + "_" + id + ".mp4").getPath();
    }

    @Override
    protected void onPreExecute() {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.downloads), NotificationManager.IMPORTANCE_LOW));
        }
        Intent cancel = new Intent(context, NotificationReceiver.class);
        cancel.putExtra("id", id);
        cancel.putExtra("pathVideo", pathVideo);
        PendingIntent cancelIntent = PendingIntent.getBroadcast(context, id, cancel,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(new File(pathVideo).getName())
                .setContentText(context.getString(R.string.downloading))
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setProgress(100, 0, true)
                .addAction(android.R.drawable.ic_menu_close_clear_cancel,
                        context.getString(R.string.cancel), cancelIntent);
        manager.notify(id, builder.build());
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        File file = new File(pathVideo);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(strings[0]).openConnection();
            if (connection.getResponseCode() >= 400) {
                connection.disconnect();
                return false;
            }
            file.getParentFile().mkdirs();
            long total = connection.getContentLengthLong();
            long written = 0;
            int lastPercent = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                int count;
                while (!isCancelled() && (count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    written += count;
                    int percent = total > 0 ? (int) (written * 100 / total) : -1;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        publishProgress(percent);
                    }
                }
            } finally {
                connection.disconnect();
            }
            if (!isCancelled()) return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        file.delete();
        return false;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // A progress posted before Cancel must not bring back the removed notification.
        if (isCancelled()) return;
        builder.setProgress(100, Math.max(values[0], 0), values[0] < 0);
        manager.notify(id, builder.build());
    }

    @Override
    protected void onPostExecute(Boolean done) {
        for (int i = 0; i < MainActivity.listAsync.size(); i++) {
            if (MainActivity.listAsync.get(i).getAsync() == this) {
                MainActivity.listAsync.remove(i);
                break;
            }
        }
        NotificationCompat.Builder end = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(done ? android.R.drawable.stat_sys_download_done : android.R.drawable.stat_notify_error)
                .setContentTitle(new File(pathVideo).getName())
                .setContentText(context.getString(done ? R.string.download_finished : R.string.download_failed));
        manager.notify(id, end.build());
    }
}
