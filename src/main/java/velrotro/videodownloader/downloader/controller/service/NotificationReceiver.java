/*
 * Cancels a running download when its notification action fires. It finds the
 * MainActivity.listAsync entry whose id matches the intent's "id" extra, cancels that task with
 * interruption, drops it from the list, deletes the partial file at "pathVideo" and dismisses the
 * notification with the same id.
 */
package velrotro.videodownloader.downloader.controller.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import velrotro.videodownloader.downloader.controller.util.FileUtils;
import velrotro.videodownloader.downloader.view.MainActivity;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        int id = intent.getExtras().getInt("id");
        String pathVideo = intent.getExtras().getString("pathVideo");
        for (int i = 0; i < MainActivity.listAsync.size(); i++) {
            if (MainActivity.listAsync.get(i).getId() == id) {
                MainActivity.listAsync.get(i).getAsync().cancel(true);
                // Removing during the loop is fine because the method returns right after; when no
                // id matches, nothing is cancelled and the notification stays.
                MainActivity.listAsync.remove(i);
                FileUtils.deleteFile(pathVideo);
                manager.cancel(id);
                return;
            }
        }
    }
}
