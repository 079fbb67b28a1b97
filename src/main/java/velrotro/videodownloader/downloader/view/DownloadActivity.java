/*
 * Lists the downloaded mp4 files, newest first, in a ListView. Each time the activity resumes,
 * onPostResume starts a LoadAsync task. That task shows a progress dialog and reads the file array
 * from FileUtils in the background. It builds VideoFile entries into the shared listItems field.
 * Back on the UI thread, it shows a toast when the array is empty and otherwise binds a new
 * ListViewDownloadAdapter. The Up button only closes the screen, while Back also opens
 * Splash2Activity.
 */
package velrotro.videodownloader.downloader.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import velrotro.videodownloader.R;
import velrotro.videodownloader.Splashexit4.activity.Splash2Activity;
import velrotro.videodownloader.downloader.controller.adapter.ListViewDownloadAdapter;
import velrotro.videodownloader.downloader.controller.util.FileUtils;
import velrotro.videodownloader.downloader.controller.util.VideoControl;
import velrotro.videodownloader.downloader.model.VideoFile;

import com.facebook.ads.NativeAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class DownloadActivity extends AppCompatActivity {
    private ListView lvDownloaded;
    private ListViewDownloadAdapter adapter;
    private ArrayList<VideoFile> listItems;
    private NativeAd nativeAd;
    private LinearLayout nativeAdContainer;
    private LinearLayout ccc;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        initActionBar();
        lvDownloaded = findViewById(R.id.lv_downloaded);
    }




    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up only finishes this activity and does not open Splash2Activity the way Back does.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Loading here instead of in onCreate rebuilds the list every time the screen comes back
        // into view, for example after returning from another activity.
        initView();
    }

    private void initView() {
        LoadAsync loadAsync = new LoadAsync();
        loadAsync.execute();
    }

    /**
     * Returns "OK" as a flag for an empty file array and null otherwise. onPostExecute only checks
     * whether the result is null.
     */
    private class LoadAsync extends AsyncTask<Void, Void, String> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(DownloadActivity.this);
            dialog.setMessage(getString(R.string.loading));
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            File[] listVideo = FileUtils.getInstance(DownloadActivity.this).getListVideo();
            // Sorting by last-modified time before filtering means the surviving mp4 entries keep
            // the newest-first order.
            Arrays.sort(listVideo, new FileDateComparator());
            // listItems is replaced only when at least one file exists. With zero files it keeps
            // its earlier contents and "OK" is returned.
            if (listVideo.length > 0) {
                listItems = new ArrayList<>();
                for (int i = 0; i < listVideo.length; i++) {
                    if (listVideo[i].isDirectory()) {
                        Log.d("myLog", "Is directory");
                    } else {
                        String fileName = listVideo[i].getName();
                        String fileType = FileUtils.getFileType(fileName);
                        // Only files whose type equals mp4, ignoring case, are listed. Directories
                        // and other types are just logged.
                        if (fileType.toLowerCase().equals("mp4")) {
                            String name = FileUtils.getFileName(fileName);
                            String path = listVideo[i].getPath();
                            // Each file's duration is read here on the background thread, one file
                            // at a time.
                            long duration = VideoControl.getDuration(DownloadActivity.this, Uri.fromFile(new File(path)));
                            String date = FileUtils.getFileLastModified(path);
                            listItems.add(new VideoFile(name, fileType, path, duration, date));
                        } else {
                            Log.d("myLog", "Do not add");
                        }
                    }
                }
            } else {
                return "OK";
            }
            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // A folder holding only directories or non-mp4 files still returns null, so it reaches
            // the else branch with an empty list rather than the toast.
            if (result != null) {
                Toast.makeText(DownloadActivity.this, "You do not have any video!", Toast.LENGTH_SHORT).show();
            } else {
                adapter = new ListViewDownloadAdapter(DownloadActivity.this, listItems);
                lvDownloaded.setAdapter(adapter);
            }
        }

        /**
         * Raw Comparator that orders File objects by lastModified, descending. For example, a file
         * modified at 2000 ms sorts before one modified at 1000 ms, and equal times compare as 0.
         */
        class FileDateComparator implements Comparator {

            @Override
            public int compare(Object object1, Object object2) {
                File file1 = (File) object1;
                File file2 = (File) object2;
                if (file1.lastModified() > file2.lastModified()) {
                    return -1;
                } else if (file1.lastModified() < file2.lastModified()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * Replaces the default back behavior: it opens Splash2Activity, then finishes this screen.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(DownloadActivity.this, Splash2Activity.class));
        finish();
    }


}
